/*
 * Posted by HttpHelper when a request fails. getResult returns the whole HttpResult, not the
 * response body, which sits inside that result.
 */
package lds.cn.chatcore.event;

import lds.cn.chatcore.data.HttpResult;

public class HttpRequestErrorEvent {

    public final HttpResult httpResult;

    public HttpRequestErrorEvent(HttpResult httpResult) {
        super();
        this.httpResult = httpResult;
    }

    public HttpResult getResult() {
        return httpResult;
    }
}
