/*
 * Builds the device headers each request sends: package name, system version, phone model and
 * screen size. A new map is made on every call, so callers may change it.
 */
package com.melrevia.common.network;

import com.melrevia.common.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHeaders {

	public static Map<String, String> getHeaders(){
		Map<String, String> headers = new HashMap<>();
		try {

			/** 应用包名 */
			String packageName = CommonUtils.getPackageName();
			/** 系统版本号 */
			String systemVersion = "";
			// Version and model are URL-encoded as UTF-8 so spaces and other characters get
			// escaped; an encoding error leaves them empty.
			try {
				systemVersion =
						URLEncoder.encode(CommonUtils.getSystemVersion(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			/** 手机型号 */
			String phoneModel = "";
			try {
				phoneModel = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			/** Screen分辨率：Screen宽度*Screen高度 */
			String screenSize = CommonUtils.getScreenWidth() + "*" + CommonUtils.getScreenHeight();

			headers.put("packageName", packageName);
			headers.put("sv", systemVersion);
			headers.put("pm", phoneModel);
			headers.put("ss", screenSize);

		} catch (Exception e) {
			// 捕获异常,不影响请求本身
			e.printStackTrace();
		}
		// All puts come after the lookups, so a failing lookup returns an empty map.
		return headers;
	}
}
