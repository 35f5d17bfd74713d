package com.melrevia.common.exception;

/**
 * A download that could not be stored. The error code says why: 1 the file cannot be written,
 * 3 the disk is full, 2 any other storage error.
 */
public class SdcardException extends Exception {
	public static final int CANNOT_WRITE = 1;
	public static final int OTHER = 2;
	public static final int DISK_FULL = 3;

	private final int errorCode;

	public SdcardException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
