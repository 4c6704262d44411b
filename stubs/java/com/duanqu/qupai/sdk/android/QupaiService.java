// Stand-in for the Qupai video recorder service (com.duanqu.qupai.sdk.android.QupaiService), which no
// registry serves; plain: the record page is QupaiRecordActivity, which hands back a small file pair.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.File;

public class QupaiService {

	public void initRecord(VideoSessionCreateInfo info) {
	}

	public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
		activity.startActivityForResult(new Intent(activity, QupaiRecordActivity.class), requestCode);
	}

	/** Deletes the recording's files that are still where the record page left them. */
	public void deleteDraft(Context context, Intent data) {
		Bundle b = data.getBundleExtra(QupaiRecordActivity.RESULT_KEY);
		if (b == null) {
			return;
		}
		new File(String.valueOf(b.getString("path"))).delete();
		String[] thumbs = b.getStringArray("thumbnail");
		for (int i = 0; thumbs != null && i < thumbs.length; i++) {
			new File(thumbs[i]).delete();
		}
	}
}
