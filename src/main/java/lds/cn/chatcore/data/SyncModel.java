/*
 * Immutable pair of flags. Essential replaces it wholesale instead of changing it, so a reference
 * read earlier keeps its old values.
 */
package lds.cn.chatcore.data;

/**
 * 同步状态：是否完成、是否成功
 */
public class SyncModel {
    private final boolean finish;
    private final boolean success;

    public SyncModel(boolean finish, boolean success) {
        this.finish = finish;
        this.success = success;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isSuccess() {
        return success;
    }
}
