// Stand-in for the Alibaba media upload task (com.alibaba.sdk.android.media.upload.UploadTask), which
// no registry serves: one upload to the stub server's media host (POST /media/upload, multipart part
// "file", fields "dir" and "name"), run on its own thread; the listener hears of progress and, when
// done, the stored file's URL, on the main thread.
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class UploadTask implements Runnable {

	private static final String UPLOAD_URL = "http://media.app.example/media/upload";

	public static class Result {
		public String url;
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final File file;
	private final byte[] data;
	private final String name;
	private final UploadOptions options;
	private final UploadListener listener;
	private volatile long current, total;
	private volatile Result result;

	private UploadTask(File file, byte[] data, String name, UploadOptions options, UploadListener listener) {
		this.file = file;
		this.data = data;
		this.name = name;
		this.options = options;
		this.listener = listener;
	}

	/** Starts uploading the file, or else the bytes stored as name; returns the task id. */
	public static String start(File file, byte[] data, String name, UploadOptions options, UploadListener listener) {
		new Thread(new UploadTask(file, data, name, options, listener), "media-upload").start();
		return StringUtils.getUUID();
	}

	public long getCurrent() {
		return current;
	}

	public long getTotal() {
		return total;
	}

	public Result getResult() {
		return result;
	}

	@Override
	public void run() {
		try {
			byte[] bytes = data != null ? data : Files.readAllBytes(file.toPath());
			String stored = name;
			if (file != null && file.getName().lastIndexOf('.') > 0 && stored.indexOf('.') < 0) {
				stored += file.getName().substring(file.getName().lastIndexOf('.'));
			} else if (file == null && bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) {
				stored += ".jpg";
			}
			String b = "----media" + StringUtils.getUUID();
			StringBuilder head = new StringBuilder();
			if (options != null && options.dir != null) {
				head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\n").append(options.dir).append("\r\n");
			}
			head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n").append(stored).append("\r\n");
			head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(stored)
					.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tail = ("\r\n--" + b + "--\r\n").getBytes("UTF-8");
			total = bytes.length;
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(headBytes.length + bytes.length + tail.length);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			for (int off = 0; off < bytes.length;) {
				int n = Math.min(16384, bytes.length - off);
				out.write(bytes, off, n);
				off += n;
				final long sent = off;
				main.post(new Runnable() {
					@Override
					public void run() {
						current = sent;
						listener.onUploading(UploadTask.this);
					}
				});
			}
			out.write(tail);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; in != null && (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			conn.disconnect();
			if (code >= 300) {
				fail(code, buf.toString("UTF-8"));
				return;
			}
			JSONObject answer = new JSONObject(buf.toString("UTF-8"));
			Result r = new Result();
			r.url = answer.getString("url");
			result = r;
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onUploadComplete(UploadTask.this);
				}
			});
		} catch (Exception e) {
			fail(-1, String.valueOf(e));
		}
	}

	private void fail(final int code, final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadFailed(UploadTask.this, new FailReason(code, message));
			}
		});
	}
}
