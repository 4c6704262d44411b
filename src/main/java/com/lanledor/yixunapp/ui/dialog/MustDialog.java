/*
 * Shows a dialog built from the dialog_custom layout with a fixed message telling the user that
 * required profile information must be completed. The add button calls addinfo on the listener
 * passed to the constructor and then dismisses the dialog. The cancel button is hidden, so the
 * layout offers only the add action.
 */
package com.lanledor.yixunapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.yixunapp.R;

/**
 * 自定义弹出窗口
 * 
 */
public class MustDialog extends Dialog {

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

	public MustDialog(Context context, OnCustomDialogListener customDialogListener) {
		super(context, R.style.dialog);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_custom);
		
		TextView tv_mess = (TextView) findViewById(R.id.tv_mess);
		tv_mess.setText("您需完善必填资料");

		Button clickBtn = (Button) findViewById(R.id.btn_add_userinfo);
		clickBtn.setOnClickListener(clickListener);

		Button cancle = (Button) findViewById(R.id.btn_cancle);
		// GONE hides the cancel button and also removes the space it would take in the layout.
		cancle.setVisibility(View.GONE);
	}

	/**
	 * 自定义对话框监听器
	 */
	public interface OnCustomDialogListener {
		public void addinfo();

		public void cancle();
	}
}
