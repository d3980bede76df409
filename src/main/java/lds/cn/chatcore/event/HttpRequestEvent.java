/*
 * Wraps one HttpResult in a final field, which can be read directly or through getResult.
 */
package lds.cn.chatcore.event;

import lds.cn.chatcore.data.HttpResult;

public class HttpRequestEvent {

	public final HttpResult httpResult;

	public HttpRequestEvent(HttpResult httpResult) {
		super();
		this.httpResult = httpResult;
	}

	public HttpResult getResult() {
		return httpResult;
	}
}
