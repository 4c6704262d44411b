package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;

import java.util.ArrayList;

/**
 * Academy picker for the college id in extra "college". Confirm returns result 12 with the
 * College ("college") carrying the academy id and name.
 */
public class AcademySelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayAdapter<MyCollegeRegion> adapter;
	private ArrayList<MyCollegeRegion> regions = new ArrayList<MyCollegeRegion>();
	private College college = new College();
	private int selectedPosition = -1;

	@SuppressLint("HandlerLeak")
	private Handler hand = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		((TextView) findViewById(R.id.tv_tittle)).setText("学院选择");
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setText("确认");
		btnRight.setOnClickListener(this);
		String collegeId = getIntent().getStringExtra("college");
		college.setCollegeId(collegeId);
		adapter = new ArrayAdapter<MyCollegeRegion>(this, R.layout.college_item, R.id.tv_city) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.tv_city).setBackgroundColor(position == selectedPosition
						? getResources().getColor(R.color.BL) : 0);
				return view;
			}
		};
		ListView lv = (ListView) findViewById(R.id.lv_school);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		new CollegeUtils(this, hand).initAcadeMy(collegeId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		college.setAdademyId(regions.get(position).getId());
		college.setAdademyName(regions.get(position).getName());
		selectedPosition = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (college.getAdademyName() == null) {
			Toast.makeText(this, R.string.please_selecte_academy, Toast.LENGTH_SHORT).show();
		} else {
			Intent in = new Intent();
			in.putExtra("college", college);
			setResult(12, in);
			finish();
		}
	}
}
