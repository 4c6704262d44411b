/*
 * Lists the academies of one college and returns the chosen one. onCreate stores the college id
 * and asks CollegeUtils for its academies, which arrive at the handler as message 2 and are shown.
 * A row tap records the academy id and name in college and highlights the row, and confirm sends
 * college back only after a name has been set.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;

import java.util.ArrayList;

/**
 * Academy picker for the college id in extra "college". Confirm returns result 12 with the
 * College ("college") carrying the academy id and name.
 */
public class AcademySelectActivity extends RegionSelectActivity {
	private College college = new College();

	@SuppressLint("HandlerLeak")
	private Handler hand = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only message 2, the academy list posted by initAcadeMy, is displayed; other codes
			// are ignored.
			if (msg.what == 2) {
				show((ArrayList<MyCollegeRegion>) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("学院选择");
		String collegeId = getIntent().getStringExtra("college");
		college.setCollegeId(collegeId);
		new CollegeUtils(this, hand).initAcadeMy(collegeId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		college.setAdademyId(regions.get(position).getId());
		college.setAdademyName(regions.get(position).getName());
		highlight(position);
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
