/*
 * Shows a list of city names and returns the tapped one with result code 8. CityUtils, started in
 * loadData with the activity's handler, delivers regions as message 1. The handler drops entries
 * whose parent id is "0" from regions and adds every other name to datas, which is the list the
 * ArrayAdapter wraps. That one adapter backs both the ListView and the AutoCompleteTextView, and
 * the text watcher closes the completion dropdown on each edit.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityActiviity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private CityUtils util;
	private ArrayList<MyCollegeRegion> regions = new ArrayList<MyCollegeRegion>();
	private ArrayList<MyCollegeRegion> regionsCity = new ArrayList<MyCollegeRegion>();
	private ListView lvSwitch;
	private AutoCompleteTextView autoCompleteTextView;
	private ArrayAdapter<String> adapter;
	private List<String> datas;

	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// regionsCity is only ever added to and never cleared, so it accumulates across
				// messages, while regions is replaced by each message's list.
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				regionsCity.addAll(regions);
				// top-level entries (parent id "0") are dropped, all others are listed
				for (int i = 0; i < regionsCity.size(); i++) {
					if (!TextUtils.isEmpty(regionsCity.get(i).getParent_id())
							&& "0".equals(regionsCity.get(i).getParent_id())) {
						// Removes from regions only; the loop walks regionsCity, so its indices
						// are not shifted by this call.
						regions.remove(regionsCity.get(i));
					} else {
						datas.add(regionsCity.get(i).getName());
					}

				}
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);
		initView();
		loadData();
	}

	private void initView() {
		initTitleBar("切换城市", "");
		datas = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.layout_switch_city,
				R.id.tv_switch_city, datas);
		lvSwitch = (ListView) findViewById(R.id.lv_switch_city);
		lvSwitch.setAdapter(adapter);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.at_switch_city);
		autoCompleteTextView.addTextChangedListener(watcher);
		lvSwitch.setOnItemClickListener(this);
		// Both views are fed from datas through one adapter, so the list and the text box
		// suggestions share the same entries.
		autoCompleteTextView.setAdapter(adapter);
	}

	private void loadData() {
		util = new CityUtils(this, hand);
		util.initProvince(true);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// All three callbacks close the dropdown, so the suggestions popup does not stay open
			// while the user types.
			autoCompleteTextView.dismissDropDown();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			autoCompleteTextView.dismissDropDown();
		}

		@Override
		public void afterTextChanged(Editable s) {
			autoCompleteTextView.dismissDropDown();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The city name is read from the tapped row's own text rather than looked up in datas by
		// position.
		TextView text = (TextView) view.findViewById(R.id.tv_switch_city);
		Intent intent = new Intent();
		intent.putExtra("city", text.getText().toString());
		setResult(8, intent);
		finish();
	}
}
