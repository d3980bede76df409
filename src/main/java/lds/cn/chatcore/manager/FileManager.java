/*
 * Starts file uploads through CoreHttpApi from a lazily created singleton that is registered with
 * the application and EventBus.
 */
package lds.cn.chatcore.manager;

import java.util.HashMap;
import java.util.Map;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.httpapi.CoreHttpApi;

import org.greenrobot.eventbus.EventBus;

public class FileManager {
    protected static FileManager instance;

    public static FileManager getInstance() {
        if (instance == null) {
            try {
                instance = new FileManager();
                BaseApplication.getInstance().addManager(instance);
                EventBus.getDefault().register(instance);
            } catch (Exception ex) {
                LogHelper.e("初始化Manager", ex);
            }
        }
        return instance;
    }


    /**
     * The path is both the file sent and the "filePath" extra, and owner travels as the "owner"
     * extra. Neither value is checked for null.
     */
    public void uploadFile(String owner, String path) {
        LogHelper.d("upload>>>> start to upload file");
        Map<String, String> extras = new HashMap<>();
        extras.put("filePath", path);
        extras.put("owner", owner);
        CoreHttpApi.fileUpload(path, extras);
    }

}
