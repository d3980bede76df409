/*
 * Builds a new, timestamp-named avatar path in a "photo" folder under app-specific external
 * storage, falling back to internal files storage when external storage is unavailable.
 */
package lds.cn.chatcore.common;

import java.io.File;

import lds.cn.chatcore.BaseApplication;

/**
 * 文件路径
 */
public class FileHelper {

    /**
     * 裁剪后头像的新文件路径，在应用自己的存储中（目录由调用方创建）
     */
    public static String getTakePhotoPath() {
        BaseApplication app = BaseApplication.getInstance();
        File root = app.getExternalFilesDir(null);
        if (root == null) {
            root = app.getFilesDir();
        }
        return new File(new File(root, "photo"), "avatar_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
