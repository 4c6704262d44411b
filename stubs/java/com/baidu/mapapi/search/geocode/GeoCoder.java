// Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCoder), which no registry serves;
// plain: with no map service it places an address at a fixed point worked out from its text (city +
// address), inside mainland China, and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	public interface OnGetGeoCoderResultListener {
		void onGetGeoCodeResult(GeoCodeResult result);
	}

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	/** Looks up the address (city may be null); returns false when there is nothing to look up. */
	public boolean geocode(String city, final String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		int h = ((city == null ? "" : city) + address).hashCode();
		final LatLng point = new LatLng(22 + (h & 0xFFFF) / 65536.0 * 18, 102 + ((h >>> 16) & 0xFFFF) / 65536.0 * 20);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(address, point));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
