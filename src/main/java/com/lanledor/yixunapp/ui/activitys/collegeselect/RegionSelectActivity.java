/*
 * Base of the pickers. onCreate builds the shared layout and list, subclasses fill it through show
 * and mark a pick through highlight, and both click callbacks go to the subclass. regions and the
 * adapter hold the same rows in the same order, so a tapped position indexes regions directly.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;

import java.util.ArrayList;

/**
 * A list of commondb.db rows under a title, with back and confirm buttons; the picked row is highlighted.
 */
abstract class RegionSelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected ArrayList<MyCollegeRegion> regions = new ArrayList<MyCollegeRegion>();
	protected TextView tvTitle;
	private ArrayAdapter<MyCollegeRegion> adapter;
	/**
	 * -1 means no row is picked; getView compares each position against it.
	 */
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		tvTitle = (TextView) findViewById(R.id.tv_tittle);
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setText("确认");
		btnRight.setOnClickListener(this);
		adapter = new ArrayAdapter<MyCollegeRegion>(this, R.layout.college_item, R.id.tv_city) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Set for every row, picked or not, because a recycled view would otherwise keep
				// an earlier row's highlight.
				view.findViewById(R.id.tv_city).setBackgroundColor(position == selectedPosition
						? getResources().getColor(R.color.BL) : Color.TRANSPARENT);
				return view;
			}
		};
		ListView lv = (ListView) findViewById(R.id.lv_school);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/** Lists these rows, none picked. */
	protected void show(ArrayList<MyCollegeRegion> list) {
		regions = list;
		// A new list drops the old pick, since the old position would point at an unrelated row.
		selectedPosition = -1;
		adapter.clear();
		adapter.addAll(regions);
	}

	protected void highlight(int position) {
		selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
}
