package com.lanledor.yixunapp.netmanager;

import com.lidroid.xutils.http.HttpHandler;

/**
 * @DESC 网络请求控制类: the YXFuture over one xUtils request
 */
public class HttpFuture implements YXFuture {
	private final HttpHandler<?> handler;

	public HttpFuture(HttpHandler<?> handler) {
		this.handler = handler;
	}

	@Override
	public boolean isFinished() {
		HttpHandler.State s = handler.getState();
		return s == HttpHandler.State.SUCCESS || s == HttpHandler.State.FAILURE || s == HttpHandler.State.CANCELLED;
	}

	@Override
	public boolean isCancelled() {
		return handler.isCancelled();
	}

	/** The connection is always dropped, so interrupt makes no difference; false once finished. */
	@Override
	public boolean cancel(boolean interrupt) {
		if (isFinished()) return false;
		handler.cancel();
		return true;
	}
}
