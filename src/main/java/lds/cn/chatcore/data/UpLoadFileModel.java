/*
 * Target for parsing an upload response; data and each file's no are filled only by JSON parsing,
 * and data stays null when the response lacks that key.
 */
package lds.cn.chatcore.data;

import java.util.List;

/**
 * 文件上传应答：data为上传后的文件列表
 */
public class UpLoadFileModel {
    private List<FileBean> data;

    public List<FileBean> getData() {
        return data;
    }

    public static class FileBean {
        //文件编号
        private String no;

        public String getNo() {
            return no;
        }
    }
}
