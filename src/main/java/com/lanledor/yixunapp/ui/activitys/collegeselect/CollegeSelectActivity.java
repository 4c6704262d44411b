/*
 * Lets the user pick a college, then an academy in it, then a profession in that academy, and
 * returns the result. Three tab TextViews show the picks. current is the tab whose list is shown,
 * and last is the tab that was highlighted before it. Each step asks CollegeUtils for a list,
 * which comes back through hand and replaces regions and the adapter contents. Taps write into the
 * shared College and move current forward. Confirm returns that College with result code 8.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class CollegeSelectActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private Button btn_right;
	private CityAdapter adapter;
	private ListView lv_city;
	private CollegeUtils util;

	private ArrayList<MyCollegeRegion> regions;
	/**
	 * current indexes tvs and decides what a list tap means; last is the tab to un-highlight on
	 * the next switch. Both start at 0, which is COLLEGE.
	 */
	int current, last;
	private College college;
	private TextView[] tvs = new TextView[3];

	private static int COLLEGE = 0;
	private static int ACADE = 1;
	private static int PROFESSION = 2;
	/**
	 * The order matches the COLLEGE, ACADE and PROFESSION indices, so ids[i] is the view id of
	 * tvs[i].
	 */
	private int[] ids = new int[] {
			R.id.rb_college,
			R.id.rb_academy,
			R.id.rb_profression
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_college);
		viewInit();
	}

	private void viewInit() {
		college = getIntent().getParcelableExtra("college");
		for (int i = 0; i < tvs.length; i++) {
			tvs[i] = (TextView) findViewById(ids[i]);
			tvs[i].setOnClickListener(this);
		}
		// Without an incoming College, a blank one is built so that later name checks see empty
		// strings.
		if (college == null) {
			college = new College();
			college.setCollegeName("");
			college.setAdademyName("");
			college.setProfessionName("");
		} else {
			if (!TextUtils.isEmpty(college.getCollegeName())) {
				tvs[0].setText(college.getCollegeName());
			}
			if (!TextUtils.isEmpty(college.getAdademyName())) {
				tvs[1].setText(college.getAdademyName());
			}
			if (!TextUtils.isEmpty(college.getProfessionName())) {
				tvs[2].setText(college.getProfessionName());
			}
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("确认");
		// hand is a field set when the activity is constructed, so it is already non-null here.
		util = new CollegeUtils(this, hand);
		util.initCollege("");
		tvs[current].setBackgroundColor(0xff999999);
		lv_city = (ListView) findViewById(R.id.lv_city);
		regions = new ArrayList<MyCollegeRegion>();
		adapter = new CityAdapter(this);
		lv_city.setAdapter(adapter);
	}

	// Receives the lists loaded by CollegeUtils
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		// All four codes are handled the same way: msg.obj replaces both regions and the adapter
		// items, so onItemClick positions index the list on screen.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			case 2:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			case 3:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			case 4:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				adapter.clear();
				adapter.addAll(regions);
				adapter.update();
				break;
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		lv_city.setOnItemClickListener(onItemClickListener);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A different college stores its id and clears the academy and profession ids. In
			// either case the lower labels and names reset and that college's academies load.
			if (current == COLLEGE) {
				String newCollege = regions.get(position).getName();
				if (!newCollege.equals(college.getCollegeName())) {
					college.setCollegeName(newCollege);
					tvs[COLLEGE].setText(regions.get(position).getName());
					college.setCollegeId(regions.get(position).getId());
					college.setCollegeName(regions.get(position).getName());
					college.setAdademyId("");
					college.setProfessionId("");
				}
				tvs[ACADE].setText("院系");
				tvs[PROFESSION].setText("专业");
				college.setAdademyName("");
				college.setProfessionName("");
				current = ACADE;
				util.initAcadeMy(college.getCollegeId());
			} else if (current == ACADE) {
				// This mirrors the college step one level down, then loads professions for the
				// stored academy id.
				String newAcade = regions.get(position).getName();
				if (!newAcade.equals(college.getAdademyName())) {
					college.setAdademyName(newAcade);
					college.setAdademyId(regions.get(position).getId());
					college.setProfessionId("");
					tvs[ACADE].setText(regions.get(position).getName());
				}
				tvs[PROFESSION].setText("专业");
				college.setProfessionName("");
				util.initProfession(college.getAdademyId());
				current = PROFESSION;
			} else if (current == PROFESSION) {
				// current stays at PROFESSION, so further taps replace the profession.
				String newProfession = regions.get(position).getName();
				if (!newProfession.equals(college.getProfessionName())) {
					college.setProfessionName(newProfession);
					college.setProfessionId(regions.get(position).getId());
					tvs[PROFESSION].setText(regions.get(position).getName());
				}
			}
			// Moves the highlight. For example, with last 0 and current 1, the college tab turns
			// white, the academy tab turns grey, and last becomes 1.
			tvs[last].setBackgroundColor(0xffffffff);
			tvs[current].setBackgroundColor(0xff888888);
			last = current;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// All three names must be non-empty; otherwise a toast is shown and the activity stays
			// open.
			if (!TextUtils.isEmpty(college.getCollegeName()) && !TextUtils.isEmpty(college.getAdademyName()) &&
					!TextUtils.isEmpty(college.getProfessionName())) {
				Intent in = new Intent();
				in.putExtra("college", college);
				setResult(8, in);
				finish();
			} else {
				Toast.makeText(this, "请把您的信息补充完整", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// Tab taps match none of the switch cases and are handled here. A tab opens only when the
		// ids it depends on are set; otherwise the earlier list is reloaded and a toast is shown.
		if (ids[COLLEGE] == v.getId()) {
			current = COLLEGE;
			util.initCollege("");
			tvs[last].setBackgroundColor(0xffffffff);
			tvs[current].setBackgroundColor(0xff888888);
			last = current;
		} else if (ids[ACADE] == v.getId()) {
			if (TextUtils.isEmpty(college.getCollegeId())) {
				current = COLLEGE;
				Toast.makeText(this, "您还没有选择学校", Toast.LENGTH_SHORT).show();
			} else {
				util.initAcadeMy(college.getCollegeId());
				current = ACADE;
				tvs[last].setBackgroundColor(0xffffffff);
				tvs[current].setBackgroundColor(0xff888888);
				last = current;
			}
		} else if (ids[PROFESSION] == v.getId()) {
			if (TextUtils.isEmpty(college.getCollegeId())) {
				Toast.makeText(this, "您还没有选择学校", Toast.LENGTH_SHORT).show();
				current = COLLEGE;
				util.initCollege("");
			} else if (TextUtils.isEmpty(college.getAdademyId())) {
				Toast.makeText(this, "您还没有选择院系", Toast.LENGTH_SHORT).show();
				current = ACADE;
				util.initAcadeMy(college.getCollegeId());
			} else {
				current = PROFESSION;
				util.initProfession(college.getAdademyId());
				tvs[last].setBackgroundColor(0xffffffff);
				tvs[current].setBackgroundColor(0xff888888);
				last = current;
			}
		}
	}

	/**
	 * Items arrive through clear and addAll from hand. Each row is inflated from college_item and
	 * shows the region name.
	 */
	class CityAdapter extends ArrayAdapter<MyCollegeRegion> {
		LayoutInflater inflater = LayoutInflater.from(CollegeSelectActivity.this);

		public CityAdapter(Context con) {
			super(con, 0);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
