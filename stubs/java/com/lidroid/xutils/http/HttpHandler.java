// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: one request, run on a worker thread with HttpURLConnection.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Callbacks are posted to the main looper; none runs after cancel(). */
public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
	}

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int connectTimeout, soTimeout;
	private final long cacheExpiry;
	private final String target;
	private volatile State state = State.WAITING;
	private volatile HttpURLConnection conn;
	private long lastProgress;

	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
			int connectTimeout, int soTimeout, long cacheExpiry, String target) {
		this.method = method;
		this.url = url;
		this.params = params != null ? params : new RequestParams();
		this.callBack = callBack;
		this.connectTimeout = connectTimeout;
		this.soTimeout = soTimeout;
		this.cacheExpiry = cacheExpiry;
		this.target = target;
	}

	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	/**
	 * This stub never calls the callback's onCancelled(), which xUtils calls when a request is
	 * cancelled.
	 */
	public void cancel() {
		if (state == State.SUCCESS || state == State.FAILURE) return;
		state = State.CANCELLED;
		HttpURLConnection c = conn;
		if (c != null) c.disconnect();
	}

	private void post(Runnable r) {
		if (callBack == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (state != State.CANCELLED) r.run();
		});
	}

	private void progress(long total, long current, boolean uploading) {
		long now = System.currentTimeMillis();
		// Progress is throttled to a fixed 100 ms here, whereas xUtils uses the callback's rate,
		// one second by default.
		if (current != total && now - lastProgress < 100) return;
		lastProgress = now;
		post(() -> callBack.onLoading(total, current, uploading));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (state == State.CANCELLED) return;
		state = State.STARTED;
		post(() -> callBack.onStart());
		HttpURLConnection c = null;
		File out = target != null ? new File(target) : null;
		try {
			String full = url;
			if (!params.queryParams.isEmpty())
				full += (url.contains("?") ? "&" : "?") + RequestParams.encode(params.queryParams);
			if (method == HttpMethod.GET && out == null && cacheExpiry > 0) {
				String cached = HttpUtils.cacheGet(full + headerKey());
				if (cached != null) {
					finish(State.SUCCESS, () -> callBack.onSuccess(new ResponseInfo<T>((T) cached, 0)));
					return;
				}
			}
			c = (HttpURLConnection) new URL(full).openConnection();
			conn = c;
			c.setConnectTimeout(connectTimeout);
			c.setReadTimeout(soTimeout);
			c.setRequestMethod(method.name());
			for (String[] h : params.headers) c.addRequestProperty(h[0], h[1]);
			if (method != HttpMethod.GET) writeBody(c);
			int code = c.getResponseCode();
			if (code < 200 || code >= 300) {
				InputStream es = c.getErrorStream();
				String body = es == null ? "" : new String(readAll(es, null, -1, false), "UTF-8");
				// The failure message here is the error body when there is one, whereas xUtils
				// reports the status line's reason phrase.
				String msg = body.length() > 0 ? body : c.getResponseMessage();
				finish(State.FAILURE, () -> callBack.onFailure(new HttpException(code, msg), msg));
				return;
			}
			state = State.LOADING;
			long total = c.getContentLengthLong();
			if (out != null) {
				if (out.getParentFile() != null) out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					readAll(c.getInputStream(), os, total, true);
				} finally {
					os.close();
				}
				finish(State.SUCCESS, () -> callBack.onSuccess(new ResponseInfo<T>((T) out, code)));
			} else {
				String body = new String(readAll(c.getInputStream(), null, total, true), "UTF-8");
				if (method == HttpMethod.GET && cacheExpiry > 0) HttpUtils.cachePut(full + headerKey(), body, cacheExpiry);
				finish(State.SUCCESS, () -> callBack.onSuccess(new ResponseInfo<T>((T) body, code)));
			}
		} catch (Exception e) {
			if (out != null) out.delete();
			if (state != State.CANCELLED)
				finish(State.FAILURE, () -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
		} finally {
			if (c != null) c.disconnect();
		}
	}

	private String headerKey() {
		StringBuilder sb = new StringBuilder();
		for (String[] h : params.headers) sb.append('\n').append(h[0]).append(':').append(h[1]);
		return sb.toString();
	}

	private void finish(State s, Runnable r) {
		if (state == State.CANCELLED) return;
		state = s;
		post(r);
	}

	private void writeBody(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params.fileParams.isEmpty()) {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			body.write(RequestParams.encode(params.bodyParams).getBytes("UTF-8"));
		} else {
			String b = "----YXFormBoundary" + System.nanoTime();
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			for (String[] p : params.bodyParams)
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
						+ (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
			for (RequestParams.FilePart f : params.fileParams) {
				String type = URLConnection.guessContentTypeFromName(f.fileName);
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f.name + "\"; filename=\""
						+ f.fileName + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = f.file != null ? new FileInputStream(f.file) : f.stream;
				try {
					readAll(in, body, -1, false);
				} finally {
					in.close();
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		}
		byte[] bytes = body.toByteArray();
		c.setDoOutput(true);
		c.setFixedLengthStreamingMode(bytes.length);
		OutputStream os = c.getOutputStream();
		InputStream in = new ByteArrayInputStream(bytes);
		byte[] buf = new byte[8192];
		long sent = 0;
		for (int n; (n = in.read(buf)) > 0;) {
			os.write(buf, 0, n);
			sent += n;
			progress(bytes.length, sent, true);
		}
		os.close();
	}

	/** Copies in to out, or into the returned bytes when out is null; report posts download progress. */
	private byte[] readAll(InputStream in, OutputStream out, long total, boolean report) throws Exception {
		ByteArrayOutputStream mem = out == null ? new ByteArrayOutputStream() : null;
		OutputStream dst = out != null ? out : mem;
		byte[] buf = new byte[8192];
		long got = 0;
		for (int n; (n = in.read(buf)) > 0;) {
			if (state == State.CANCELLED) throw new java.io.InterruptedIOException("cancelled");
			dst.write(buf, 0, n);
			got += n;
			if (report) progress(total, got, false);
		}
		return mem != null ? mem.toByteArray() : null;
	}
}
