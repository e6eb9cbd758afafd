// Stand-in for xUtils' RequestParams: body parameters (text or file) or one body entity, and how
// they go on the wire (query string, url-encoded form, multipart form or the entity).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> params = new ArrayList<String[]>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private String contentType;
	private HttpEntity entity;

	public void addBodyParameter(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}

	// The text parameters url-encoded, as a GET query or a form body.
	public String query() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	// Writes the body of a POST: the entity, else a multipart form when a file was added, else
	// the url-encoded form.
	public void writeTo(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (entity != null) {
			String type = contentType;
			if (type == null && entity.getContentType() != null) {
				type = entity.getContentType().getValue();
			}
			if (type != null) {
				conn.setRequestProperty("Content-Type", type);
			}
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
		} else if (!files.isEmpty()) {
			String boundary = "----stub" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (String[] p : params) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> f : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
						+ "\"; filename=\"" + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(f.getValue());
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		} else {
			conn.setRequestProperty("Content-Type",
					contentType != null ? contentType : "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query().getBytes("UTF-8"));
			out.close();
		}
	}
}
