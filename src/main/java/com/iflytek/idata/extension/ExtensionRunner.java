/*
 * Pairs a Runnable with a nested HttpTransport.Callback; the constructor, run, logMessage and both
 * callbacks have empty bodies, so none of them does anything.
 */
package com.iflytek.idata.extension;

import android.content.Context;

public class ExtensionRunner implements Runnable {

	private Context context;
	private HttpTransport.Callback callback;

	ExtensionRunner(Context context) {
	}

	@Override
	public void run() {
	}

	private void logMessage(String message) {
	}

	class ResponseHandler implements HttpTransport.Callback {

		@Override
		public void onResponse(HttpTransport transport, byte[] data) {
		}

		@Override
		public void onError(Exception error) {
		}
	}
}
