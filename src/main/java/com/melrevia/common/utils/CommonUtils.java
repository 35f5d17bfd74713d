package com.melrevia.common.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrevia.common.AppContext;
import com.melrevia.common.R;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over the application context: toasts, sizes, dates, device facts, screen
 * brightness, MD5 and a few intents.
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/* ---------------- toasts and resources ---------------- */

	/** Shows a short toast; empty texts are skipped. Safe from any thread. */
	public static void showToast(String text) {
		showToast(text, false);
	}

	/** Shows a string resource as a toast, long when isLong is true. */
	public static void showToast(int resId, boolean isLong) {
		showToast(AppContext.globalContext == null ? null : AppContext.globalContext.getString(resId), isLong);
	}

	/** Shows a toast, long when isLong is true; empty texts are skipped. Safe from any thread. */
	public static void showToast(final String text, final boolean isLong) {
		if (TextUtils.isEmpty(text) || AppContext.globalContext == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.globalContext, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static String getString(int resId) {
		return AppContext.globalContext.getString(resId);
	}

	/** Writes a debug line to the log. */
	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/* ---------------- sizes ---------------- */

	public static int dipToPixel(float dip) {
		float density = AppContext.globalContext.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int pixel2Dip(float pixel) {
		float density = AppContext.globalContext.getResources().getDisplayMetrics().density;
		return (int) (pixel / density + 0.5f);
	}

	public static int getScreenWidth() {
		return AppContext.globalContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return AppContext.globalContext.getResources().getDisplayMetrics().heightPixels;
	}

	/* ---------------- dates ---------------- */

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** Today as yyyyMMdd. */
	public static String getCurrentDateNew() {
		return format("yyyyMMdd", System.currentTimeMillis());
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String getCurrentDateTime() {
		return format(DATE_TIME_PATTERN, System.currentTimeMillis());
	}

	/** Now as yyyy-MM-dd HH:mm. */
	public static String getCurrentDateTimeNoSS() {
		return format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
	}

	/** A time in milliseconds as yyyy-MM-dd. */
	public static String getAllBookDate(long timeMillis) {
		return format("yyyy-MM-dd", timeMillis);
	}

	/**
	 * Whether at least interval milliseconds lie between two yyyy-MM-dd HH:mm:ss times. A time that
	 * does not parse counts as long enough ago.
	 */
	public static boolean dateDiff(String startTime, String endTime, long interval) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
		try {
			long start = format.parse(startTime).getTime();
			long end = format.parse(endTime).getTime();
			return end - start >= interval;
		} catch (ParseException | NullPointerException e) {
			return true;
		}
	}

	private static String format(String pattern, long timeMillis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
	}

	/* ---------------- device and app ---------------- */

	public static String getPackageName() {
		return AppContext.globalContext.getPackageName();
	}

	/** The app's version name, or "" when it has none. */
	public static String getVersionName() {
		try {
			Context context = AppContext.globalContext;
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** The device id, or "" when it can't be read (no permission, no telephony). */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.globalContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** The Wi-Fi MAC address, or "" when it can't be read. */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMas() {
		try {
			WifiManager wm = (WifiManager) AppContext.globalContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The active network's type name ("WIFI", "MOBILE", ...), or "" when offline. */
	public static String getNetWorkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) AppContext.globalContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "";
			}
			return info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	/** The system's HTTP user agent. */
	public static String getDeviceUserAgent() {
		String agent = System.getProperty("http.agent");
		if (TextUtils.isEmpty(agent)) {
			agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
		}
		return agent;
	}

	/** Battery charge from 0 to 1 (1 when unknown). */
	public static float getPowerPercent(Context context) {
		try {
			Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (battery != null) {
				int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				if (level >= 0 && scale > 0) {
					return level / (float) scale;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1f;
	}

	/** External storage's root when it is mounted, else the app's files folder. */
	public static String getRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || AppContext.globalContext == null) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return AppContext.globalContext.getFilesDir().getAbsolutePath();
	}

	/** Sorts files oldest first by their last modification time. */
	public static void sortFileByCreateTime(File[] files) {
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5Str(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/* ---------------- intents ---------------- */

	/** Opens the system installer for the APK at apkPath. */
	public static void installApk(Context context, String apkPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", new File(apkPath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens WeChat, or says that it is not installed. */
	public static void launchWechat(Context context) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
			if (intent == null) {
				showToast(getString(R.string.common_wechat_not_installed), false);
				return;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			showToast(getString(R.string.common_wechat_not_installed), false);
		}
	}

	/* ---------------- brightness ---------------- */

	/** The system screen brightness, 0 to 255. */
	public static int getSystemBrightness() {
		try {
			return Settings.System.getInt(AppContext.globalContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
		} catch (Exception e) {
			return 125;
		}
	}

	/** Sets the window's brightness to value, 0 to 255. */
	public static void setBackLight(Activity activity, int value) {
		applyBrightness(activity, toWindowBrightness(value));
	}

	/** Moves the window's brightness to value (0 to 255) over a short animation. */
	public static void setBackLightGradual(final Activity activity, int value) {
		Window window = activity.getWindow();
		float from = window.getAttributes().screenBrightness;
		if (from < 0) {
			from = getSystemBrightness() / 255f;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(from, toWindowBrightness(value));
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (!activity.isFinishing()) {
					applyBrightness(activity, (Float) animation.getAnimatedValue());
				}
			}
		});
		animator.start();
	}

	/** Lets the window follow the system brightness again. */
	public static void setBackLightNormalPolicy(Activity activity) {
		applyBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	private static float toWindowBrightness(int value) {
		return Math.max(1, Math.min(255, value)) / 255f;
	}

	private static void applyBrightness(Activity activity, float brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
	}
}
