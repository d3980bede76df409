/*
 * Supplies the core library's URL interface by forwarding every call to ModuleUrls, so each
 * address is built at call time from whichever server index the application currently reports.
 * Nothing is cached here, so a change to that index takes effect on the next call.
 */
package cn.valnoria.im.common;

import java.util.List;

import lds.cn.chatcore.httpapi.ICoreUrls;

/**
 * 模块链接地址
 */
public class CoreUrls implements ICoreUrls {

    @Override
    public List<String> LIST_SERVER_HOST() {
        // The list always has three entries in a fixed order, and the application's host index
        // selects among them inside ModuleUrls.
        return ModuleUrls.getServerHost();
    }

    @Override
    public String H5_SERVER_HOST() {
        return ModuleUrls.H5_SERVER_HOST();
    }

    @Override
    public String syncMasterCode() {
        return ModuleUrls.syncMasterCode();
    }

    @Override
    public String password() {
        return ModuleUrls.password();
    }

    @Override
    public String registerCode() {
        return ModuleUrls.registerCode();
    }

    @Override
    public String login() {
        return ModuleUrls.login();
    }

    @Override
    public String registerUser() {
        return ModuleUrls.registerUser();
    }

    @Override
    public String registerForgetPassword() {
        return ModuleUrls.registerForgetPassword();
    }

    @Override
    public String registerDevice() {
        return ModuleUrls.registerDevice();
    }

    @Override
    public String unregisterDevice() {
        return ModuleUrls.unregisterDevice();
    }

    @Override
    public String logout() {
        return ModuleUrls.logout();
    }

    @Override
    public String enrollee() {
        return ModuleUrls.enrollee();
    }

    @Override
    public String getUploadUrl() {
        return ModuleUrls.getUploadUrl();
    }

    @Override
    public String registerFile() {
        return ModuleUrls.registerFile();
    }

    @Override
    public String getDownloadUrl(String fileStorageId) {
        // The storage id goes to the one-argument overload, which appends it to the download path
        // unchanged rather than using the placeholder template.
        return ModuleUrls.getDownloadUrl(fileStorageId);
    }
}
