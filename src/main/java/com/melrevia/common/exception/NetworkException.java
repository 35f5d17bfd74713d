package com.melrevia.common.exception;

/**
 * A failed network request. The error code says why: 1 no network, 2 cancelled (shown to no one),
 * 3 timeout, 4 network error (HTTP status or I/O), 5 unknown, 6 unknown host.
 */
public class NetworkException extends Exception {
	public static final int NO_NETWORK = 1;
	public static final int SILENT = 2;
	public static final int TIMEOUT = 3;
	public static final int NETWORK_ERROR = 4;
	public static final int UNKNOWN = 5;
	public static final int UNKNOWN_HOST = 6;

	private final int errorCode;

	public NetworkException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
