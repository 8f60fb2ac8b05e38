// Stand-in for xUtils 2 (not served by any registry): form fields of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final String charset;
	private final StringBuilder form = new StringBuilder();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		try {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(name, charset)).append('=').append(URLEncoder.encode(value, charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The fields form-url-encoded, "" when none. */
	public String encoded() {
		return form.toString();
	}

	public String charset() {
		return charset;
	}
}
