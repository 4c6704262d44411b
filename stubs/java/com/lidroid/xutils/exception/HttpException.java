// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: a failed request.
package com.lidroid.xutils.exception;

/** Carries the HTTP status of a non-2xx answer, or 0 when the request did not get an answer. */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
