// Replacement for the XMW SDK's HTTP client: a form POST on a background thread,
// the answer (body, URL, status code) handed back on the main thread.
package com.xmwsdk.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.xmwsdk.asynchttp.support.ParamsWrapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AsyncHttpConnection {

	private static final AsyncHttpConnection instance = new AsyncHttpConnection();

	public static AsyncHttpConnection getInstance() {
		return instance;
	}

	public void post(final String url, final ParamsWrapper params, final StringResponseHandler handler) {
		new Thread(() -> {
			URL request = null;
			int code = -1;
			String response = "";
			try {
				StringJoiner form = new StringJoiner("&");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					form.add(URLEncoder.encode(entry.getKey(), UTF_8) + "=" + URLEncoder.encode(entry.getValue(), UTF_8));
				}
				request = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) request.openConnection();
				connection.setDoOutput(true);
				connection.getOutputStream().write(form.toString().getBytes(UTF_8));
				code = connection.getResponseCode();
				response = new String((code < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
			final URL answerUrl = request;
			final int answerCode = code;
			final String answer = response;
			new Handler(Looper.getMainLooper()).post(() -> handler.onResponse(answer, answerUrl, answerCode));
		}).start();
	}
}
