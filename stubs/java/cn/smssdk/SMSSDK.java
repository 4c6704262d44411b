// Stand-in for the SMSSDK verification-code service (cn.smssdk.SMSSDK), which no registry serves:
// getVerificationCode asks the SMS gateway (POST /sms/send) to text a code to the phone and tells the
// registered handlers. On failure the data is a Throwable whose message is JSON {"status","detail"}.
package cn.smssdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;

	private static final String GATEWAY = "http://sms.app.example/sms/send";
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	/**
	 * initSDK ignores the app key and secret here, unlike SMSSDK, which needs them to use its
	 * service.
	 */
	public static void initSDK(Context context, String appkey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public static void getVerificationCode(final String country, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result;
				Object data;
				try {
					JSONObject answer = new JSONObject(post("zone=" + URLEncoder.encode(country, "UTF-8")
							+ "&phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8")));
					int status = answer.optInt("status");
					if (status == 200) {
						result = RESULT_COMPLETE;
						data = Boolean.FALSE;
					} else {
						result = RESULT_ERROR;
						data = new Throwable(new JSONObject().put("status", status)
								.put("detail", answer.optString("error")).toString());
					}
				} catch (Exception e) {
					result = RESULT_ERROR;
					data = new Throwable("{\"status\":0,\"detail\":\"" + e.getClass().getSimpleName() + "\"}", e);
				}
				List<EventHandler> copy;
				synchronized (handlers) {
					copy = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : copy) {
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
				}
			}
		}).start();
	}

	private static String post(String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(GATEWAY).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
