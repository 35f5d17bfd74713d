package com.melrevia.common.network.callback;

/**
 * Result of a request: success with the parsed data, or fail with a message.
 */
public interface DataCallback {
	void success(Object data);

	void fail(String msg);
}
