// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: headers, query string and body of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Body parameters go url-encoded, or as multipart/form-data once a file part is added. */
public class RequestParams {
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> queryParams = new ArrayList<String[]>();
	final List<String[]> bodyParams = new ArrayList<String[]>();
	final List<FilePart> fileParams = new ArrayList<FilePart>();

	static class FilePart {
		String name, fileName;
		File file;
		InputStream stream;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		FilePart p = new FilePart();
		p.name = name;
		p.file = file;
		p.fileName = file.getName();
		fileParams.add(p);
	}

	/**
	 * The length argument is ignored in this stub, whereas xUtils hands it to the upload part as
	 * the stream's length.
	 */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		FilePart p = new FilePart();
		p.name = name;
		p.stream = stream;
		p.fileName = fileName;
		fileParams.add(p);
	}

	static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
