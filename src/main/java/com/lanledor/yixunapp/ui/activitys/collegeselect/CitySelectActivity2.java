/*
 * Drives a two-step pick through one handler. Province and city lists from CityUtils are shown as
 * they arrive, and a row tap in province mode switches to the cities of that province. Confirm
 * sets confirming and queries the colleges of the chosen city; that answer, as message 1, ends the
 * activity with the pick and whether any college was found.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;

import java.util.ArrayList;

/**
 * City picker. Extra "province" (a province id) lists that province's cities; without it the
 * provinces are listed first. Confirm returns result 9 with "city" (City) and "has_school".
 */
public class CitySelectActivity2 extends RegionSelectActivity {
	private City city = new City();
	/**
	 * choosingProvince stays true only until the first row tap; confirming marks that the next
	 * message 1 is the college query, not a province list.
	 */
	private boolean choosingProvince, confirming;

	@SuppressLint("HandlerLeak")
	private Handler hand = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<MyCollegeRegion> list = (ArrayList<MyCollegeRegion>) msg.obj;
			// Province lists also arrive as message 1, so the confirming flag is what tells the
			// college answer apart; an empty college result gives has_school false.
			if (confirming && msg.what == 1) {
				Intent in = new Intent();
				in.putExtra("city", city);
				in.putExtra("has_school", !list.isEmpty());
				setResult(9, in);
				finish();
				return;
			}
			show(list);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String provinceId = getIntent().getStringExtra("province");
		if (TextUtils.isEmpty(provinceId)) {
			choosingProvince = true;
			tvTitle.setText("省份选择");
			new CityUtils(this, hand).initProvince();
		} else {
			city.setParent_id(provinceId);
			tvTitle.setText("城市选择");
			new CityUtils(this, hand).initCities(provinceId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyCollegeRegion region = regions.get(position);
		if (choosingProvince) {
			// Switching to cities keeps the province name and id in city and reloads the list,
			// which also clears any highlight.
			choosingProvince = false;
			city.setProvinceName(region.getName());
			city.setParent_id(region.getId());
			tvTitle.setText("城市选择");
			new CityUtils(this, hand).initCities(region.getId());
			return;
		}
		city.setCityName(region.getName());
		city.setCityId(region.getId());
		highlight(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (TextUtils.isEmpty(city.getCityName())) {
			Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
		} else {
			confirming = true;
			new CollegeUtils(this, hand).initCollege(city.getCityName());
		}
	}
}
