package com.norriro.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Blocking HTTP calls: keep them off the UI thread. Each returns null when the request fails.
 */
public final class HttpUtils {
	
	/**
	 * Posts params form-encoded in the given encoding and returns the body decoded in it.
	 */
	public static String httpPost(String url, HashMap params, String encoding) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				Iterator iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(String.valueOf(entry.getKey()), encoding)).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
				}
			}
			HttpURLConnection connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes(encoding));
			out.close();
			return read(connection, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Gets the body as UTF-8 text.
	 */
	public static String getContent(String url) {
		try {
			return read(open(url), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// 中文和空格按UTF-8转为%XX，URL才能原样到达服务器
	private static HttpURLConnection open(String url) throws Exception {
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b < 0 || b == ' ') {
				encoded.append(String.format("%%%02X", b & 0xff));
			} else {
				encoded.append((char) b);
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(encoded.toString()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		return connection;
	}
	
	private static String read(HttpURLConnection connection, String encoding) throws Exception {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		connection.disconnect();
		return new String(body.toByteArray(), encoding);
	}
}
