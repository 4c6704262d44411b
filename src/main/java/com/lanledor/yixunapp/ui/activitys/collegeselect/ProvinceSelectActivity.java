/*
 * Lets the user pick a province from a list that CityUtils loads, and returns it. The list arrives
 * through hand as message 1, which fills regions and the adapter. A tap writes the province name
 * and id into city and highlights the row. Confirm returns city with code 10 if a name is set.
 * Otherwise it returns the name of the "province_from" City with code 11, or shows a toast if
 * there is none.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;

import java.util.ArrayList;

/**
 * 省份选择
 */
@SuppressLint("ResourceAsColor")
public class ProvinceSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_back;
	private Button btn_right;
	private ProvinceAdapter adapter;
	private ListView lvSelectProvinces;

	private CityUtils util;
	private ArrayList<MyCollegeRegion> regions;
	private int current, last;
	private City city;
	private City pickedProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_provinces);
		TextView textView = (TextView) findViewById(R.id.tv_tittle);
		textView.setText("省份选择");
		initView();
	}

	private void initView() {
		Intent in = getIntent();
		city = in.getParcelableExtra("city");
		// pickedProvince is used only as the confirm fallback.
		pickedProvince = in.getParcelableExtra("province_from");
		// A blank City keeps getProvinceName non-null for the confirm check.
		if (city == null) {
			city = new City();
			city.setProvinceName("");
		} else if (!TextUtils.isEmpty(city.getProvinceName())) {
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("确认");
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		regions = new ArrayList<MyCollegeRegion>();
		// hand is already initialized at construction, so the province list is delivered to it.
		util = new CityUtils(this, hand);
		util.initProvince();
		lvSelectProvinces = (ListView) findViewById(R.id.lv_selecte_provinces);
		adapter = new ProvinceAdapter(this);
		lvSelectProvinces.setAdapter(adapter);
		lvSelectProvinces.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_right:
			Intent in = new Intent();
			if (!TextUtils.isEmpty(city.getProvinceName())) {
				in.putExtra("province", city);
				setResult(10, in);
				finish();
			} else {
				if (pickedProvince != null) {
					// Here "province" holds a String, not a City; code 11 marks this form, against
					// 10 for a City.
					in.putExtra("province", pickedProvince.getProvinceName());
					setResult(11, in);
					finish();
				} else {
					Toast.makeText(this, R.string.please_selecte_provinces, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// Receives the province list loaded by CityUtils
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			}
		}
	};

	class ProvinceAdapter extends ArrayAdapter<MyCollegeRegion> {
		LayoutInflater inflater = LayoutInflater.from(ProvinceSelectActivity.this);

		public ProvinceAdapter(Context con) {
			super(con, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.college_item, null);
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(getItem(position).getName());
			// Only the row at selectedPosition gets the BL color; the rest are transparent.
			if (selectedPosition == position) {
				tv_city.setBackgroundColor(getContext().getResources().getColor(R.color.BL));
			} else {
				tv_city.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}

		public void update() {
			notifyDataSetChanged();
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}

	/**
	 * This field is shared with ProvinceAdapter; -1 means no row is highlighted yet.
	 */
	private int selectedPosition = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyCollegeRegion collegeRegion = regions.get(position);
		String provincesName = collegeRegion.getName();
		// An empty name leaves city unchanged. The region id is stored as the City's parent_id.
		if (!TextUtils.isEmpty(provincesName)) {
			city.setProvinceName(provincesName);
			city.setParent_id(collegeRegion.getId());
		}
		// Redrawing all rows moves the highlight to the tapped position.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}
}
