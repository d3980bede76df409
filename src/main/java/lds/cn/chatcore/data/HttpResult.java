/*
 * Immutable holder passed inside HTTP events. On success, result is the response body and errorMsg
 * is null. On error, result may hold the error body and errorMsg holds the extracted message.
 * extras is the caller's own map, stored by reference rather than copied.
 */
package lds.cn.chatcore.data;

import java.util.Map;

/**
 * 网络请求结果：接口编号、应答内容、请求时带入的附加数据、错误信息
 */
public class HttpResult {
    //接口编号
    private final String apiNo;
    //应答内容(整个应答体)
    private final String result;
    //附加数据
    private final Map<String, String> extras;
    //错误信息
    private final String errorMsg;

    public HttpResult(String apiNo, String result, Map<String, String> extras, String errorMsg) {
        this.apiNo = apiNo;
        this.result = result;
        this.extras = extras;
        this.errorMsg = errorMsg;
    }

    public String getApiNo() {
        return apiNo;
    }

    public String getResult() {
        return result;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
