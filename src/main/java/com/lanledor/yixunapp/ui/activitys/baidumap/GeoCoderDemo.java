/*
 * Geocodes an address with Baidu's GeoCoder and marks the result on the map. The address comes
 * from the "EventAddress" extra and is looked up within a city. onCreate registers this activity
 * as the result listener before the first search, so each search result arrives in
 * onGetGeoCodeResult. EventLocationActivity extends this class and calls search with typed text.
 */
package com.lanledor.yixunapp.ui.activitys.baidumap;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;

/**
 * 活动地址：geocodes "EventAddress" (in "EventAddressCity", else the user's city) and marks it on
 * the map.
 */
public class GeoCoderDemo extends BaseActivity implements GeoCoder.OnGetGeoCoderResultListener {
	/**
	 * Protected so a subclass can reach the map, geocoder and address label.
	 */
	protected MapView mapView;
	protected GeoCoder geoCoder;
	protected TextView tvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_location);
		initTitleBar("活动地址", "");
		mapView = (MapView) findViewById(R.id.bmap_view);
		tvAddress = (TextView) findViewById(R.id.tv_map_address);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		String address = getIntent().getStringExtra("EventAddress");
		tvAddress.setText(address);
		search(getIntent().getStringExtra("EventAddressCity"), address);
	}

	/**
	 * An empty address sends no request. An empty city falls back to the city stored for the user.
	 */
	protected void search(String city, String address) {
		if (!TextUtils.isEmpty(address)) {
			geoCoder.geocode(TextUtils.isEmpty(city) ? UserManagerUtil.getCity(this) : city, address);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A missing result or location shows a toast and leaves the map unchanged.
		if (result == null || result.getLocation() == null) {
			CommonUtils.Toast(this, "抱歉，未能找到结果");
			return;
		}
		mapView.setMarker(result.getLocation(), result.getAddress());
	}

	@Override
	protected void onDestroy() {
		// Released before the superclass teardown.
		geoCoder.destroy();
		super.onDestroy();
	}
}
