/*
 * Shows a full-width dialog with a text field and a send button. On send, non-empty text is put in
 * a Bundle under "edtcontent", the dialog is dismissed, and the Bundle goes to the registered
 * Fragment_Dialog_Listener. Callers create it with newInstance, then call setHint and
 * setDismissListener before showing it. onCreateDialog and close read those stored fields later.
 */
package com.lanledor.yixunapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.ui.listener.Fragment_Dialog_Listener;
import com.lanledor.yixunapp.utils.CommonUtils;

/**
 * 文件名：InputFragment
 */
public class InputFragment extends DialogFragment {
	private final String TAG = "Input_Fragment";
	private String hint = null;
	private String data = null;
	private Fragment_Dialog_Listener dismissListener = null;
	public static InputFragment newInstance() {
		return new InputFragment();
	}
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the screen metrics so the dialog window can be stretched to the full screen width,
		// while its height stays at the window's current value.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getDialog().getWindow().setLayout(dm.widthPixels,
				getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View v = inflater.inflate(R.layout.input_bar, null);
		final EditText editText = (EditText) v.findViewById(R.id.edt_reply);
		// hint is read once, when the dialog is built, so setHint must be called before the
		// dialog is shown.
		editText.setHint(hint);
		Button btnSend = (Button) v.findViewById(R.id.btn_send_reply);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is kept untrimmed, so input made only of spaces passes the emptiness
				// check in close.
				data = editText.getText().toString();
				close();
			}
		});
		builder.setView(v);
		return builder.create();
	}
	/**
	 * 
	 * Description:关闭事件
	 */
	public void setDismissListener(Fragment_Dialog_Listener dismissListener){
		this.dismissListener = dismissListener;
	}
	/**
	 * 
	 * Description:设置EDITTEXT初始描述值
	 * 
	 */
	public void setHint(String hint){
		this.hint = hint;
	}
	/**
	 * 
	 * Description:关闭
	 */
	private void close(){
		// Empty input leaves the dialog open and only calls CommonUtils.Toast with a prompt asking
		// for content.
		if (TextUtils.isEmpty(data)) {
			CommonUtils.Toast(getActivity(), "请您输入内容");
		}else{
			//使用bundle进行封装
			Bundle bundle = new Bundle();
			bundle.putString("edtcontent", data);
			dismiss();
			dismissListener.onFragment_Dialog_Listener(bundle);
		}	
	}
}
