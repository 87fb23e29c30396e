/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner. It does a Graph call's real work
 * off the UI thread: the path and params go over HTTP (GET as a query, POST as a form) to the
 * Graph address named by the system property facebook.graph.url, and the response body, or the
 * failure, goes to the listener with the caller's state.
 */
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = call(graphPath, params, httpMethod);
					String error = errorOf(response);
					if (error != null)
						listener.onFacebookError(new FacebookError(error), state);
					else
						listener.onComplete(response, state);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, state);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				}
			}
		}).start();
	}

	private static String call(String graphPath, Bundle params, String httpMethod) throws IOException {
		String form = encode(params);
		boolean post = "POST".equals(httpMethod);
		URL url = new URL(System.getProperty("facebook.graph.url") + "/" + graphPath + (post ? "" : "?" + form));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod(httpMethod);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(Bundle params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (String key : params.keySet()) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		return form.toString();
	}

	/** The Graph service answers a failed call with {"error": {"message": ...}}. */
	private static String errorOf(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject error = json.optJSONObject("error");
			return error == null ? null : error.optString("message", error.toString());
		} catch (JSONException e) {
			return null;
		}
	}
}
