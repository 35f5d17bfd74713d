package com.melrevia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a callback's work on a background thread as soon as it is created, then hands the result
 * to the callback on the main thread (null if the work threw).
 */
public class TaskRunner {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public interface Callback {
		Object doInThread();

		void onUiThread(Object data);
	}

	public TaskRunner(final Callback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = callback.doInThread();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				final Object data = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onUiThread(data);
					}
				});
			}
		});
	}
}
