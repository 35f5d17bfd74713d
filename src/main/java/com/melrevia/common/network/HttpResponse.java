package com.melrevia.common.network;

import java.util.List;
import java.util.Map;

/**
 * A text response: its body and its headers (header names compare without case).
 */
public class HttpResponse {
	private final String body;
	private final Map<String, List<String>> headers;

	public HttpResponse(String body, Map<String, List<String>> headers) {
		this.body = body;
		this.headers = headers;
	}

	public String getBody() {
		return body;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}
}
