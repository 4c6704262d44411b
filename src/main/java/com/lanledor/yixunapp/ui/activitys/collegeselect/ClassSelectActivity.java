/*
 * Lets the user pick a class within one profession. It reads a College and a profession id from
 * the launching Intent and asks CollegeUtils to load that profession's classes. It fills the
 * ListView when the Handler receives message 4 carrying a list of MyCollegeRegion. Tapping a row
 * records that class's name and id on the shared College. The confirm button hands the College
 * back with result code 14, but only once a class name has been set.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class ClassSelectActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btn_right;
	private ListView lvSchool;

	/**
	 * The list that item clicks index into; the handler keeps it equal to the adapter's contents
	 * so a row position picks the region that is shown.
	 */
	private ArrayList<MyCollegeRegion> regions;
	private CityAdapter adapter;
	private CollegeUtils util;
	private College college;

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// classes loaded by CollegeUtils
			case 4: {
				// The result replaces both this field and the adapter contents, so later clicks
				// index the same list the ListView displays; any other message code is ignored.
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			}

			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		viewInit();
	}

	private void viewInit() {
		Intent in = getIntent();
		college = in.getParcelableExtra("college");
		// The same "college" key is read in two ways: as a Parcelable College, whose professionId
		// is used, or else as a plain String taken as the profession id itself. Without a College,
		// a blank one with empty names is made so the click handler and the confirm check always
		// have an object to use.
		String profressId = college != null ? college.getProfessionId() : in.getStringExtra("college");
		if (college == null) {
			college = new College();
			college.setCollegeName("");
			college.setAdademyName("");
			college.setProfessionName("");
		}
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_right = (Button) this.findViewById(R.id.btn_right);
		btn_right.setText("确认");
		util = new CollegeUtils(this, hand);
		util.initClasses(profressId);
		lvSchool = (ListView) this.findViewById(R.id.lv_school);
		regions = new ArrayList<MyCollegeRegion>();
		adapter = new CityAdapter(this);
		lvSchool.setAdapter(adapter);

	}

	protected void onStart() {
		super.onStart();
		lvSchool.setOnItemClickListener(onItemClickListener);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only a non-empty name is recorded; tapping an empty-named row leaves any earlier
			// choice in place.
			String className = regions.get(position).getName();
			if (!TextUtils.isEmpty(className)) {
				college.setClassesName(className);
				college.setClassesId(regions.get(position).getId());
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:

			if (!(TextUtils.isEmpty(college.getClassesName()))) {
				Intent in = new Intent();
				in.putExtra("college", college);
				setResult(14, in);
				finish();
			}
			else {
				Toast.makeText(this,R.string.please_selecte_academy,Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	class CityAdapter extends ArrayAdapter<MyCollegeRegion> {
		LayoutInflater inflater = LayoutInflater.from(ClassSelectActivity.this);

		public CityAdapter(Context con) {
			super(con, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh college_item row instead of reusing convertView, and
			// shows only the item's name.
			View view = inflater.inflate(R.layout.college_item, null);

			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(getItem(position).getName());

			return view;
		}

		public void update() {
			notifyDataSetChanged();
		}
	}
}
