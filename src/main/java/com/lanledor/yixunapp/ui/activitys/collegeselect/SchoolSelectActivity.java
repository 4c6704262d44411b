/*
 * Lets the user pick one school from a list for a given city and hands the choice back to the
 * caller as a result. The city name and an optional College arrive as intent extras. CollegeUtils
 * is given the activity's handler, and the list fills when a message with what 1 delivers the
 * regions. Tapping a row copies its name and id into the College and highlights it through the
 * shared selectedPosition field. The confirm button returns the College with result code 8, but
 * only once its name is non-empty.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class SchoolSelectActivity extends Activity implements View.OnClickListener{

	private CollegeUtils util;
	
	private Button btn_back;
	private Button btn_right;
	
	private ListView lvSchool;
	private CityAdapter adapter;
	private ArrayList<MyCollegeRegion> regions;
	private College college;
	
	/**
	 * Message 1 replaces both the regions field, which item clicks index into, and the adapter
	 * contents, so both hold the same entries in the same order.
	 */
	@SuppressLint("HandlerLeak")
	Handler hand=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				regions = (ArrayList<MyCollegeRegion>)msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		viewInit();
	}
	
	private void viewInit(){
		Intent in = getIntent();
		String cityName = in.getStringExtra("city_name");
		college = in.getParcelableExtra("college");
		// A blank College keeps the check in onClick working: with an empty name, confirming shows
		// a toast instead of returning a result.
		if(college == null){
			college = new College();
			college.setCollegeName("");
			college.setAdademyName("");
			college.setProfessionName("");
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		
		btn_right.setText("确认");
		
		util = new CollegeUtils(this, hand);
		util.initCollege(cityName);
		lvSchool = (ListView) findViewById(R.id.lv_school);
		regions = new ArrayList<MyCollegeRegion>();
		
		adapter = new CityAdapter(this);
		lvSchool.setAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, so they are set again each time the activity becomes
		// visible; setting a listener again just replaces the old one.
		lvSchool.setOnItemClickListener(onItemClickListener);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An empty name leaves the earlier pick in the College, but the tapped row is still
			// highlighted.
			String newCollege = regions.get(position).getName();
			if(!TextUtils.isEmpty(newCollege)){
				college.setCollegeName(newCollege);
				college.setCollegeId(regions.get(position).getId());
			}
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			if(!TextUtils.isEmpty(college.getCollegeName())){
				Intent in =new Intent();
				in.putExtra("college", college);
				// Result code 8 carries the College under the key college. The back button
				// finishes without setting a result, so the caller gets the default cancelled
				// result.
				setResult(8, in);
				finish();
			}else{
				Toast.makeText(this, R.string.please_selecte_school, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Kept on the activity rather than the adapter; -1 means no row is highlighted, since no list
	 * position is negative.
	 */
	private int selectedPosition = -1;
	
	@SuppressLint("ResourceAsColor")
	class CityAdapter extends ArrayAdapter<MyCollegeRegion>{
		LayoutInflater inflater;
		public CityAdapter(Context con) {
			super(con,0);
			inflater = LayoutInflater.from(SchoolSelectActivity.this);
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, and its background is set here in both branches,
			// so the highlight follows selectedPosition on every bind.
			View view = inflater.inflate(R.layout.college_item, null);
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(getItem(position).getName());
			if(selectedPosition == position){
				tv_city.setBackgroundColor(getContext().getResources().getColor(R.color.BL));
			}else {
				tv_city.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
		
		/**
		 * 更新列表
		 */
		public void update(){
			notifyDataSetChanged();
		}
		
		public void setSelectedPosition(int position){
			selectedPosition = position;
		}
	}
}
