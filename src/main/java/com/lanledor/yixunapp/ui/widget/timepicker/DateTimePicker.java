package com.lanledor.yixunapp.ui.widget.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Five wheels (year, month, day, hour, minute) that report each change of the picked time.
 */
public class DateTimePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

	public interface OnDateTimeChangedListener {
		/** month is zero-based, as in Calendar. */
		void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);
	}

	private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
	private final Calendar mDate = Calendar.getInstance();
	private OnDateTimeChangedListener mListener;

	public DateTimePicker(Context context, long date) {
		super(context);
		mDate.setTimeInMillis(date);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		int year = mDate.get(Calendar.YEAR);
		mYear = wheel(row, year - 10, year + 10, year, "年");
		mMonth = wheel(row, 1, 12, mDate.get(Calendar.MONTH) + 1, "月");
		mDay = wheel(row, 1, mDate.getActualMaximum(Calendar.DAY_OF_MONTH), mDate.get(Calendar.DAY_OF_MONTH), "日");
		mHour = wheel(row, 0, 23, mDate.get(Calendar.HOUR_OF_DAY), "时");
		mMinute = wheel(row, 0, 59, mDate.get(Calendar.MINUTE), "分");
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private NumberPicker wheel(LinearLayout row, int min, int max, int value, String unit) {
		NumberPicker p = new NumberPicker(getContext());
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setValue(value);
		p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		p.setOnValueChangedListener(this);
		row.addView(p, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, unit.equals("年") ? 1.4f : 1));
		TextView tv = new TextView(getContext());
		tv.setText(unit);
		row.addView(tv);
		return p;
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		mDate.set(Calendar.DAY_OF_MONTH, 1);
		mDate.set(Calendar.YEAR, mYear.getValue());
		mDate.set(Calendar.MONTH, mMonth.getValue() - 1);
		int maxDay = mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDay.setMaxValue(maxDay);
		mDate.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), maxDay));
		mDate.set(Calendar.HOUR_OF_DAY, mHour.getValue());
		mDate.set(Calendar.MINUTE, mMinute.getValue());
		if (mListener != null) {
			mListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
		}
	}
}
