package com.welvodor.breader.commonlib.model;

/**
 * Result of the hot-search word request.
 */
public class HotSearchWordModel {
}
