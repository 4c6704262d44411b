// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: a successful answer.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	/** The HTTP status; 0 for an answer taken from the GET cache. */
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
