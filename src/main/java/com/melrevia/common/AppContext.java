package com.melrevia.common;

import android.content.Context;

/**
 * Process-wide state of the base library: the application context and the name of the ad
 * provider class, both set by the Application when it starts.
 */
public class AppContext {
	/** The application context, set by the Application in onCreate. */
	public static Context globalContext;

	/** Full name of the class that implements the app's AdProvider, built by reflection. */
	private static String adProviderClassName;

	public static String getAdProviderClassName() {
		return adProviderClassName;
	}

	public static void setAdProviderClassName(String className) {
		adProviderClassName = className;
	}
}
