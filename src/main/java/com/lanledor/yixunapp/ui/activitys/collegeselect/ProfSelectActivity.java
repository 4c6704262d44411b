/*
 * Shows the professions of one academy and returns the chosen one with result code 13. The academy
 * id comes from the starting intent. CollegeUtils loads the list and delivers it to hand as
 * message 3, which fills regions and the adapter. A tap stores the profession in the shared
 * College and sets selectedPosition, which the adapter reads to highlight that row. Confirm needs
 * a non-empty profession name.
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

public class ProfSelectActivity extends Activity implements View.OnClickListener {
    private Button btn_back;
    private Button btn_right;
    private CityAdapter adapter;
    private ListView lvSchool;
    private CollegeUtils util;

    private ArrayList<MyCollegeRegion> regions;
    private College college;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_school);
        viewInit();
    }

    private void viewInit() {
        Intent in = getIntent();
        // The "college" key holds either a College or an academy id string. The academy id, from
        // the College or the string, is passed to initProfession.
        college = in.getParcelableExtra("college");
        // academyId is null when the intent carries neither form.
        String academyId = college != null ? college.getAdademyId() : in.getStringExtra("college");
        // A blank College keeps getProfessionName non-null, so confirm works before any tap and
        // shows the toast.
        if (college == null) {
            college = new College();
            college.setCollegeName("");
            college.setAdademyName("");
            college.setProfessionName("");
        }
        TextView textView = (TextView) findViewById(R.id.tv_tittle);
        textView.setText("专业选择");
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("确认");
        // hand is initialized at construction, so CollegeUtils receives a non-null Handler.
        util = new CollegeUtils(this, hand);
        util.initProfession(academyId);
        lvSchool = (ListView) findViewById(R.id.lv_school);
        regions = new ArrayList<MyCollegeRegion>();
        adapter = new CityAdapter(this);
        lvSchool.setAdapter(adapter);
    }

    // Receives the profession list loaded by CollegeUtils
    @SuppressLint("HandlerLeak")
    Handler hand = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only code 3 is handled; other codes are ignored.
                case 3:
                    regions = (ArrayList<MyCollegeRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;

            }
        }


        ;
    };

    @Override
    protected void onStart() {
        super.onStart();
        lvSchool.setOnItemClickListener(onItemClickListener);
        btn_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String professionName = regions.get(position).getName();
            // An empty name leaves the stored profession as it was, but the row is still
            // highlighted.
            if (!TextUtils.isEmpty(professionName)) {
                college.setProfessionName(professionName);
                college.setProfessionId(regions.get(position).getId());
            }
            // The refresh redraws every row, so the previous highlight is cleared and the new one
            // shown.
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
                // Only the profession name is checked; the College's other fields are returned as
                // they came in.
                if (!TextUtils.isEmpty(college.getProfessionName())) {
                    Intent in = new Intent();
                    in.putExtra("college", college);
                    setResult(13, in);
                    finish();
                } else {
                    Toast.makeText(this, R.string.please_selecte_prof, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    class CityAdapter extends ArrayAdapter<MyCollegeRegion> {
        LayoutInflater inflater = LayoutInflater.from(ProfSelectActivity.this);

        public CityAdapter(Context con) {
            super(con, 0);
        }


        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.college_item, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_city.setText(getItem(position).getName());
            // The selected row gets the BL color and every other row is transparent, so exactly
            // one row, or none, is highlighted.
            if (selectedPosition == position) {
                tv_city.setBackgroundColor(getContext().getResources().getColor(R.color.BL));
            } else {
                tv_city.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void update() {
            notifyDataSetChanged();
        }
    }

    /**
     * This outer field is read by the adapter. It starts at -1, which matches no position, so
     * nothing is highlighted before the first tap.
     */
    private int selectedPosition = -1;
}
