package com.melrevia.common.network;

import org.json.JSONObject;

/**
 * Downloads the server's static config files (see onStartDownloadAppStaticFile). It has no
 * activity, no listener and no parameters to sign; it only fetches files.
 */
public class AppStaticFileDownloader extends BaseRequest {

	public AppStaticFileDownloader() {
		super(null, null);
		disableEncrypt();
	}

	@Override
	public boolean onHandleCode(int code, String msg, Object data) {
		return true;
	}

	@Override
	public boolean onRequestFailed(String msg) {
		return true;
	}

	@Override
	public void onRequestSuccess(Object result) {
	}

	@Override
	public void onRequestCancel() {
	}

	@Override
	public Object onParserData(JSONObject data) throws Exception {
		return data;
	}
}
