package com.melrevia.common.utils;

/**
 * A request that its owner releases when the owner is destroyed.
 */
public interface RequestHandle {
	void onDestroy();
}
