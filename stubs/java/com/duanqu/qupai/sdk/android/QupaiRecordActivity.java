// Stand-in for the Qupai record page (com.duanqu.qupai), which no registry serves; plain: no camera.
// It writes a small placeholder video and a JPEG thumbnail to the cache dir and returns at once with
// the result bundle "qupai.edit.result" {path, thumbnail[]}.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class QupaiRecordActivity extends Activity {

	static final String RESULT_KEY = "qupai.edit.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long now = System.currentTimeMillis();
		File video = new File(getCacheDir(), "qupai_" + now + ".mp4");
		File thumb = new File(getCacheDir(), "qupai_" + now + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(video);
			byte[] block = ("qupai stand-in recording " + now + "\n").getBytes("UTF-8");
			for (int i = 0; i < 2048; i++) {
				out.write(block);
			}
			out.close();
			Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(0xFF3F7FBF);
			out = new FileOutputStream(thumb);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bundle b = new Bundle();
		b.putString("path", video.getAbsolutePath());
		b.putStringArray("thumbnail", new String[] { thumb.getAbsolutePath() });
		setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, b));
		finish();
	}
}
