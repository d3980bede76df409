/*
 * Sends GET, POST, PUT and multipart upload requests through xUtils and reports each outcome on
 * the EventBus instead of returning it. createParams gives every request the stored access token
 * as a header, and createJsonParams adds JSON bodies. request() wraps the caller's key, the
 * response body and the extras into an HttpResult and posts a success or error event, so
 * subscribers must filter on the key. Any outcome of the login key also clears the application's
 * logging-in flag. Uploads post their own event types, tagged with the "owner" extra.
 */
package lds.cn.chatcore.common;

import java.io.File;
import java.util.Map;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.data.HttpResult;
import lds.cn.chatcore.event.FileUploadErrorEvent;
import lds.cn.chatcore.event.FileUploadedEvent;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.httpapi.CoreHttpApiKey;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求(xUtils)；结果以HttpRequestEvent/HttpRequestErrorEvent发出，apiNo为请求时的key
 */
public class HttpHelper {

    //请求头中的访问令牌
    private static final String HEADER_TOKEN = "token";

    /**
     * Convenience GET with no query parameters and no extras.
     */
    public static void get(String url, String key) {
        get(url, key, null, null);
    }

    /**
     * Params become query-string parameters. Extras are never sent; they travel back inside the
     * HttpResult so that a subscriber can tell which call a response belongs to.
     */
    public static void get(String url, String key, Map<String, String> params, Map<String, String> extras) {
        RequestParams requestParams = createParams(url, null);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 值为null的参数不发送
                if (entry.getValue() != null) {
                    requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        request(HttpMethod.GET, requestParams, key, extras);
    }

    public static void post(String url, String key, String json) {
        post(url, key, json, null);
    }

    public static void post(String url, String key, String json, Map<String, String> headers) {
        post(url, key, json, headers, null);
    }

    /**
     * The json string is sent unchanged as the request body, and caller headers are added after
     * the token header.
     */
    public static void post(String url, String key, String json, Map<String, String> headers,
                            Map<String, String> extras) {
        request(HttpMethod.POST, createJsonParams(url, json, headers), key, extras);
    }

    public static void put(String url, String key, String json) {
        put(url, key, json, null);
    }

    /**
     * PUT never takes extras, so its HttpResult always carries null extras.
     */
    public static void put(String url, String key, String json, Map<String, String> headers) {
        request(HttpMethod.PUT, createJsonParams(url, json, headers), key, null);
    }

    /**
     * 上传文件(multipart，字段名file)；结果以FileUploadedEvent/FileUploadErrorEvent发出，owner取自extras
     */
    public static void upload(String url, String filePath, Map<String, String> extras) {
        // Only the "owner" entry of extras is used; a null map gives a null owner in both upload
        // events.
        final String owner = extras == null ? null : extras.get("owner");
        RequestParams requestParams = createParams(url, null);
        requestParams.setMultipart(true);
        // The server receives the file under the multipart field name "file".
        requestParams.addBodyParameter("file", new File(filePath));
        LogHelper.d("upload>>>> " + url + " " + filePath);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                EventBus.getDefault().post(new FileUploadedEvent(owner, result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogHelper.e("文件上传失败:" + filePath, ex);
                // When xUtils reports isOnCallback, the exception came from this callback's own
                // onSuccess code. The failure is then only logged and no error event is posted.
                if (!isOnCallback) {
                    EventBus.getDefault().post(new FileUploadErrorEvent(owner, errorMessage(ex)));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is reported as an upload error carrying the cancellation message.
                EventBus.getDefault().post(new FileUploadErrorEvent(owner, cex.getMessage()));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The token header is added only when a token is stored, and caller headers follow it.
     */
    private static RequestParams createParams(String url, Map<String, String> headers) {
        RequestParams requestParams = new RequestParams(url);
        String token = CacheHelper.getAccessToken();
        if (!token.isEmpty()) {
            requestParams.addHeader(HEADER_TOKEN, token);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestParams.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    private static RequestParams createJsonParams(String url, String json, Map<String, String> headers) {
        RequestParams requestParams = createParams(url, headers);
        // The body is marked as JSON content before the raw string is set.
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);
        return requestParams;
    }

    private static void request(HttpMethod method, RequestParams requestParams, final String key,
                                final Map<String, String> extras) {
        LogHelper.d("http>>>> " + key + " " + method + " " + requestParams.getUri());
        x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // endLogin runs before the event is posted, so a subscriber reacting to the login
                // result already sees the logging-in flag cleared.
                endLogin(key);
                EventBus.getDefault().post(new HttpRequestEvent(new HttpResult(key, result, extras, null)));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                endLogin(key);
                LogHelper.e("http请求失败:" + key, ex);
                if (!isOnCallback) {
                    // For an HTTP error status the raw error body is still handed to subscribers;
                    // for any other exception the result is null.
                    String body = ex instanceof HttpException ? ((HttpException) ex).getResult() : null;
                    EventBus.getDefault().post(new HttpRequestErrorEvent(
                            new HttpResult(key, body, extras, errorMessage(ex))));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request posts no event at all, so subscribers hear nothing; only the
                // login flag is cleared.
                endLogin(key);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 登录请求结束(成功或失败)后清除登录中标志，否则之后的登录都会被忽略
     */
    private static void endLogin(String key) {
        // The constant is the receiver of equals, so a null key returns false instead of throwing.
        if (CoreHttpApiKey.login.equals(key)) {
            BaseApplication.getInstance().setLogin_ing(false);
        }
    }

    /**
     * 错误信息：服务器应答中的message，没有应答时为异常信息
     */
    private static String errorMessage(Throwable ex) {
        // An HTTP error body {"message":"x"} yields "x". A body that is not JSON, or whose message
        // is missing or empty, falls back to the exception's own message.
        if (ex instanceof HttpException) {
            String body = ((HttpException) ex).getResult();
            try {
                String message = new JSONObject(body).optString("message");
                if (!message.isEmpty()) {
                    return message;
                }
            } catch (Exception e) {
                LogHelper.d("应答不是JSON:" + body);
            }
        }
        return ex.getMessage();
    }
}
