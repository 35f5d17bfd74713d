package com.welvodor.breader.commonlib.model;

/**
 * Result of the hot-search book request.
 */
public class SearchHotModel {
}
