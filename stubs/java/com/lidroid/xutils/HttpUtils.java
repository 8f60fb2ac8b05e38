// Stand-in for xUtils 2 (not served by any registry): requests over HttpURLConnection on a background thread, results on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private interface Call<T> {
		T run() throws IOException;
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(final HttpMethod method, final String url, final RequestParams params, RequestCallBack<String> callBack) {
		return start(callBack, new Call<String>() {
			public String run() throws IOException {
				String form = params == null ? "" : params.encoded();
				boolean post = method == HttpMethod.POST;
				String u = !post && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
				HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
				c.setRequestMethod(method.name());
				if (post) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
							+ (params == null ? "UTF-8" : params.charset()));
					try (OutputStream out = c.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.US_ASCII));
					}
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(open(c), body);
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		});
	}

	/** Saves url's body to targetPath. */
	public void download(final String url, final String targetPath, RequestCallBack<File> callBack) {
		start(callBack, new Call<File>() {
			public File run() throws IOException {
				InputStream in = open((HttpURLConnection) new URL(url).openConnection());
				File f = new File(targetPath);
				if (f.getParentFile() != null) f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					copy(in, out);
				}
				return f;
			}
		});
	}

	private static <T> HttpHandler<T> start(final RequestCallBack<T> callBack, final Call<T> call) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					final T result = call.run();
					main.post(new Runnable() {
						public void run() {
							// The callback here only ever gets onSuccess or onFailure; xUtils 2
							// also calls onStart and onLoading on its callbacks.
							if (!handler.isCancelled()) callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							if (!handler.isCancelled()) callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
		return handler;
	}

	/** The body stream, or IOException for a non-2xx status. */
	private static InputStream open(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code / 100 != 2) {
			c.disconnect();
			// The status reaches the callback only inside this message; an xUtils 2 HttpException
			// also carries the code, read by getExceptionCode.
			throw new IOException("HTTP " + code);
		}
		return c.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in) {
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
		}
	}
}
