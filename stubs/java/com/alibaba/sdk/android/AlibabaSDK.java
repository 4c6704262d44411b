// Stand-in for the Alibaba Baichuan SDK entry (com.alibaba.sdk.android.AlibabaSDK), which no registry
// serves: asyncInit reports success on the main thread; getService then hands out one instance of each
// service class (the media upload service, the Qupai recorder).
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private static boolean ready;

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				callback.onSuccess();
			}
		});
	}

	/** The service, or null before asyncInit has succeeded. */
	public static synchronized <T> T getService(Class<T> type) {
		if (!ready) {
			return null;
		}
		Object s = services.get(type);
		if (s == null) {
			try {
				s = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				return null;
			}
			services.put(type, s);
		}
		return type.cast(s);
	}
}
