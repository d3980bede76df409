/*
 * Posted by HttpHelper.upload on success; result is the unparsed response string, and owner is
 * null when no owner extra was given.
 */
package lds.cn.chatcore.event;

/**
 * 文件上传成功：owner为上传时带入的标识，result为服务器应答
 */
public class FileUploadedEvent {

    public final String owner;
    public final String result;

    public FileUploadedEvent(String owner, String result) {
        super();
        this.owner = owner;
        this.result = result;
    }

    public String getOwner() {
        return owner;
    }

    public String getResult() {
        return result;
    }
}
