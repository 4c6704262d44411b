// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: real HTTP over
// HttpURLConnection on worker threads, callbacks on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GET answers are kept per URL and headers for the cache expiry (none until one is configured). */
public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();
	/**
	 * Caching stays off here until an expiry is configured, unlike xUtils, which caches GET
	 * answers by default for one minute.
	 */
	private static long defaultCacheExpiry = 0;

	private int connectTimeout = 15000;
	private int soTimeout = 15000;
	private long currentCacheExpiry = defaultCacheExpiry;

	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** Sets the expiry for this and every later HttpUtils. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultCacheExpiry = expiry;
		currentCacheExpiry = expiry;
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentCacheExpiry = expiry;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, callBack, connectTimeout, soTimeout, currentCacheExpiry, null));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, null, callBack);
	}

	public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpMethod.GET, url, params, callBack, connectTimeout, soTimeout, 0, target));
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		POOL.execute(handler);
		return handler;
	}

	public static String cacheGet(String key) {
		synchronized (CACHE) {
			Object[] e = CACHE.get(key);
			if (e == null) return null;
			if ((Long) e[1] < System.currentTimeMillis()) {
				CACHE.remove(key);
				return null;
			}
			return (String) e[0];
		}
	}

	public static void cachePut(String key, String value, long expiry) {
		synchronized (CACHE) {
			CACHE.put(key, new Object[] { value, System.currentTimeMillis() + expiry });
		}
	}
}
