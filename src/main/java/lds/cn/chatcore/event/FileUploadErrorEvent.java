/*
 * Posted by HttpHelper.upload on failure or cancellation. errorMsg may hold the server's message,
 * the exception text or the cancellation text. Public final fields and the getters read the same
 * values.
 */
package lds.cn.chatcore.event;

/**
 * 文件上传失败：owner为上传时带入的标识，errorMsg为错误信息
 */
public class FileUploadErrorEvent {

    public final String owner;
    public final String errorMsg;

    public FileUploadErrorEvent(String owner, String errorMsg) {
        super();
        this.owner = owner;
        this.errorMsg = errorMsg;
    }

    public String getOwner() {
        return owner;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
