/*
 * Sends a user's public profile to the server as JSON through a PUT, using the same host selection
 * as every other ModuleUrls address.
 */
package cn.valnoria.im.common;

import cn.valnoria.im.data.PersonalDataModel;

import lds.cn.chatcore.common.GsonImplHelp;
import lds.cn.chatcore.common.HttpHelper;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.httpapi.CoreHttpApi;

/**
 * 模块网络请求
 */
public class ModuleHttpApi extends CoreHttpApi {
    //上传公开信息
    public static void enrolleeUpload(PersonalDataModel personalDataModel) {
        // Failures from building the URL, serializing or sending are caught and only logged, so
        // the caller never sees them.
        try {
            String url = ModuleUrls.enrolleeUpload();
            HttpHelper.put(url, "enrolleeUpload", GsonImplHelp.get().toJson(personalDataModel));
        } catch (Exception e) {
            LogHelper.e("请求动态密码", e);
        }
    }

}
