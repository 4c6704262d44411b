/*
 * Shows a dialog from the dialog_custom layout with two buttons wired to the listener passed to
 * the constructor. The add button calls addinfo and the cancel button calls cancle. Each click
 * runs the callback first and then dismisses, so the callback runs while the dialog is still
 * showing.
 */
package com.lanledor.yixunapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanledor.yixunapp.R;

/**
 * 自定义弹出窗口
 * 
 */
public class MyCustomDialog extends Dialog {

	private String name;
	private OnCustomDialogListener customDialogListener;

	EditText etName;

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			customDialogListener.addinfo();
			dismiss();
		}
	};

	private android.view.View.OnClickListener cancleListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			customDialogListener.cancle();
			dismiss();
		}
	};

	public MyCustomDialog(Context context, OnCustomDialogListener customDialogListener) {
		// R.style.dialog is applied as the window theme through the two-argument Dialog
		// constructor.
		super(context, R.style.dialog);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_custom);

		Button clickBtn = (Button) findViewById(R.id.btn_add_userinfo);
		clickBtn.setOnClickListener(clickListener);

		Button cancle = (Button) findViewById(R.id.btn_cancle);
		cancle.setOnClickListener(cancleListener);
	}

	/**
	 * 自定义对话框监听器
	 */
	public interface OnCustomDialogListener {
		public void addinfo();

		public void cancle();
	}
}
