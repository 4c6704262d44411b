/*
 * Wraps a DateTimePicker in an AlertDialog and copies each picker change into a Calendar. It shows
 * that moment as the dialog title, and the single confirm button passes its milliseconds to an
 * optional listener. Both constructors do the same wiring: attach the change listener, add the
 * button, seed the Calendar from the given millis, then set the first title.
 */
package com.lanledor.yixunapp.ui.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	/**
	 * Current selection. It starts at now but is overwritten with the constructor's date, then
	 * rewritten field by field on every picker change.
	 */
	private Calendar mDate = Calendar.getInstance();

	private DateTimePicker mDateTimePicker;

	private OnDateTimeSetListener mOnDateTimeSetListener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);

		mDateTimePicker =  new DateTimePicker(context, date);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day, int hour, int minute) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, day);
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						// Seconds are zeroed so a picked time is a whole minute; Calendar.set
						// leaves milliseconds untouched, so any milliseconds in the initial date
						// carry through to the listener.
						mDate.set(Calendar.SECOND, 0);
						updateTitle(mDate.getTimeInMillis());
					}
				});
		setButton("确定", this);
		mDate.setTimeInMillis(date);
		
		updateTitle(mDate.getTimeInMillis());
	}
	public DateTimePickerDialog(Context context, long date,String title) {
		super(context);
		mDateTimePicker =  new DateTimePicker(context, date);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day, int hour, int minute) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, day);
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						mDate.set(Calendar.SECOND, 0);
						updateTitle(mDate.getTimeInMillis());
					}
				});
		setButton("确定", this);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	/**
	 * The title shows weekday, date with year, and time, formatted by DateUtils for the context's
	 * locale and its 12/24-hour setting.
	 */
	private void updateTitle(long date) {
		int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
		setTitle(DateUtils.formatDateTime(this.getContext(), date, flag));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// With no listener set, pressing the button only gets AlertDialog's default button
		// handling.
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}
	}
}
