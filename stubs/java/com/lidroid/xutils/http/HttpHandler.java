// Stand-in for xUtils 2 (not served by any registry): the handle of a request; once cancelled, its result reaches no callback.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
