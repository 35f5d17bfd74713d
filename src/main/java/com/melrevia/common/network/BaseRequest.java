/*
 * Runs one HTTP request per instance and turns its JSON reply into subclass callbacks. A start
 * method stores url, params and requestType in fields. startAsyncTask or startTaskBySync then
 * signs or encrypts params, requestTask sends them through RemoteRequester and keeps the response
 * headers, and onParserTask reads code, msg and data before passing data to onParserData. On the
 * async path an AsyncTask on a shared pool does the network work, then the main thread calls
 * finishTask or failedTask, which lead to onRequestSuccess, onHandleCode, onPublicKeyInvalid or
 * onRequestFailed. Each start overwrites the shared fields.
 */
package com.melrevia.common.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.R;
import com.melrevia.common.exception.NetworkException;
import com.melrevia.common.exception.SdcardException;
import com.melrevia.common.network.listener.ChapterDownloadListener;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.network.callback.DownloadCallback;
import com.melrevia.common.network.listener.DownloadListener2;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.CustomProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc： 请求抽象类
 */
public abstract class BaseRequest {
	/**
	 * Does the actual sending; cancleRequest also cancels it.
	 */
	private RemoteRequester remoteRequester = new RemoteRequester();
	protected DataCallback listener;
	/** 上下文对象 */
	private WeakReference<Activity> activity = null;
	/**
	 * Loading dialog built by startAsyncTask and dismissed in onPostExecute or by its own close
	 * button.
	 */
	CustomProgressDialog pd = null;
	protected String dialogMessage = null;
	protected boolean isCancelDialog = true;
	protected boolean isShowDialog = true;
	/**
	 * Set by cancleRequest and checked in onPostExecute; nothing here clears it, so once set this
	 * instance delivers no more async results.
	 */
	boolean cancel = false;
	/** 网络访问数据的KEY值 */
	protected String keyCode = "code", keyMessage = "msg", keyData = "data";
	/**
	 * Value of the reply's code field that finishTask treats as success.
	 */
	protected static final int keyCodeSuccess = 100;

	/**
	 * finishTask checks this before onHandleCode, but only while encryption is not NONE.
	 */
	protected static final int CODE_INVALID_PUBLIC_KEY = 301;	// 用RSA公钥无法对参数密文进行解码

	/** 异步请求使用的线程池 */
	private static final ExecutorService REQUEST_EXECUTOR = Executors.newFixedThreadPool(30);

	/** GET访问 */
	private final int requestGet = 0;
	/** POST访问 */
	private final int requestPost = 1;
	/** POST访问 - 携带文件 */
	private final int requestPostFile = 2;
	/** GET下载文件 */
	private final int requestGetFile = 3;
	/** POST访问 - 携带文件字节数组 */
	private final int requestPostFileByteArray = 4;
	/** POST访问 - 记录日志 */
	private final int requestPostLog = 5;

	/**
	 * Indexes the request-type constants above; 1 is POST, used when no start method sets another.
	 */
	private int requestType = 1;// 默认POST
	private String url = "";
	/**
	 * Start methods replace this with the caller's map, so signing later writes time and sign into
	 * that same map.
	 */
	private Map<String, String> params = new HashMap<>(8);
	/** 下载文件路径 */
	private String filePath = "";
	/** 存储Map集合ByteArray类型文件参数 */
	private Map<String,byte[]> fileByteArrays;
	/** 存储Map集合File类型参数 */
	private Map<String,File> files;
	/** 断点下载临时长度 */
	private long currentLength = 0, targetLength = 0;
	protected DownloadListener2 downloadListener;
	/**
	 * When true the response is a download result rather than JSON, so Request skips onParserTask.
	 */
	protected boolean isDownlaodRequest = false;
	/** 网络访问结果参数 */
	protected int responseCode = -1;
	protected String responseMessage = "";
	/** 保存网络响应头 */
	private Map<String,List<String>> mResponseHeaders;
	/** 保存日志内容 */
	private String logContent;

	public final static int ENCRYPT_TYPE_NONE = -1;
	public final static int ENCRYPT_TYPE_NORMAL = 0;
	public final static int ENCRYPT_TYPE_ADVANCED = 1;
	/**
	 * Chooses what encrypt does: NONE sends params as given, NORMAL adds time and an MD5 sign,
	 * ADVANCED replaces params with RSA ciphertext and a sign; only ADVANCED lets onParserTask
	 * decrypt replies.
	 */
	private int mEncryptType = ENCRYPT_TYPE_NORMAL;

	/**
	 * Taken from getHeaders at construction and refreshed by retryRequest; every request method
	 * sends it.
	 */
	private Map<String, String> headers;


	/**
	 * Holds the Activity weakly so a pending request does not keep it alive; getActivity returns
	 * null once it is collected.
	 */
	public BaseRequest(Activity activity, DataCallback listener) {
		this.activity = new WeakReference<>(activity);
		this.listener = listener;

		this.headers = getHeaders();
	}

	/**
	 * Subclasses may override this to change headers, but it runs inside this constructor, before
	 * any subclass fields are initialised.
	 */
	protected Map<String, String> getHeaders(){
		return HttpHeaders.getHeaders();
	}

	protected Activity getActivity() {
		if (activity != null && activity.get() != null) {
			return activity.get();
		}
		return null;
	}

	/**
	 * 取消任务
	 */
	private void cancelTask() {
		onRequestCancel();
	}

	/**
	 * 开始后台执行任务
	 */
	private void startAsyncTask() {
		/* 加密失败, 退出全部请求逻辑 */
		if (!encrypt()) {
			// encrypt returns false only after it has already called onPublicKeyInvalid.
			return;
		}

		// A dialog is built only with a live Activity and a non-empty dialogMessage; otherwise pd
		// is cleared and isShowDialog set false.
		Activity dialogActivity = getActivity();
		// 有Activity引用、定义对话框通知时，加载ProgressDialog
		if (dialogActivity != null && dialogMessage != null && dialogMessage.length() > 0) {
			isShowDialog = true;
			// 关闭旧的窗口，显示新的窗口
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			// Both the dialog's click listener and its cancel listener call cancleRequest, so
			// closing it drops the result.
			pd = new CustomProgressDialog(dialogActivity, dialogMessage,isCancelDialog, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					cancleRequest();
				}
			});
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancleRequest();
				}
			});
		} else {
			isShowDialog = false;
			pd = null;
		}
		// The pool is static with 30 threads, so requests from many instances run side by side.
		new Request().executeOnExecutor(REQUEST_EXECUTOR);
	}

	/**
	 * Same pipeline as Request but on the caller's thread and without finishTask: any Throwable is
	 * printed and yields null, so null means failure or an empty result, and responseCode is never
	 * checked.
	 */
	private Object startTaskBySync() {
		/* 加密失败, 退出全部请求逻辑 */
		if (!encrypt()) {
			return null;
		}

		Object result = null;
		try {
			result = requestTask();
			// Downloads return a non-JSON result, and a null body is returned as null instead of
			// being parsed.
			if (!isDownlaodRequest && result != null) {
				String jsonStr = (String) result;
				result = onParserTask(jsonStr);
			}
		} catch (Throwable t) {
			// 捕获Throwable，避免JSON解析异常等情况
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * 取消请求
	 */
	public final void cancleRequest() {
		// From here on callbacks are suppressed by the flag, while onRequestCancel runs at once on
		// the calling thread.
		cancel = true;
		remoteRequester.cancel();
		cancelTask();
	}

	/**
	 * 定义后台执行任务的整个过程
	 */
	final class Request extends AsyncTask<String, Integer, Object> {
		/**
		 * Carries a failure from the background thread to onPostExecute, which reports it on the
		 * main thread.
		 */
		Exception lastException = null;

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				result = requestTask();
				if (!isDownlaodRequest) {
					String jsonStr = (String) result;
					result = onParserTask(jsonStr);
				}
			} catch (Exception e) {
				lastException = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Object result) {
			// The request is over: its loading dialog goes.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// A cancelled request reports neither failure nor success.
			if (!cancel) {
				if (lastException != null) {
					failedTask(lastException);
					return;
				}
				try {
					// finishTask is posted to the main looper, so it runs after onPostExecute
					// returns; its exceptions still go to failedTask.
					new Handler().postDelayed(new PostExecuteRunnable(result),0);
				} catch (Exception e) {
					failedTask(e);
				}
			}
		}

		private final class PostExecuteRunnable implements Runnable{
			Object result;

			public PostExecuteRunnable(Object result) {
				this.result = result;
			}

			@Override
			public void run() {
				try {
					finishTask(result);
				} catch (Exception e) {
					failedTask(e);
				}
			}
		}
	}

	/**
	 * 客户端可自定义对返回码的具体操作
	 * 
	 * @return boolean - 返回true代表此次请求已被处理，将不走网络请求标准流程，需要自行处理网络请求失败时的所有操作
	 * 					返回false继续按照网络请求标准流程进行处理
	 */
	public abstract boolean onHandleCode(int code, String msg, Object data);

	/**
	 * 任务异常
	 */
	final void failedTask(Exception e) {
		// Maps the exception to a user message: NetworkException and SdcardException by error
		// code, JSONException to a parse error, anything else to an unknown error.
		// NetworkException codes not listed keep the empty message, and code 2 returns before any
		// callback.
		String msg = "";
		if (e instanceof NetworkException) {
			NetworkException networkExc = (NetworkException) e;
			switch (networkExc.getErrorCode()) {
				case 1:// 没有网络
					msg = CommonUtils.getString(R.string.error_no_network);
				break;
				case 4:// 网络错误
					msg = CommonUtils.getString(R.string.error_network) + "(" + e.getMessage() + ")";
					break;
				case 5:// 网络未知错误
					// Code 5 adds the exception text on a new line only when there is some.
					if (!TextUtils.isEmpty(e.getMessage()))
						msg = CommonUtils.getString(R.string.error_unknownetwork) + "\n(" + e.getMessage() + ")";
					else
						msg = CommonUtils.getString(R.string.error_unknownetwork);
					break;
				case 3:// 连接超时或读取超时
					msg = CommonUtils.getString(R.string.error_timeout);
					break;
				case 6:// 未知主机异常
					msg = CommonUtils.getString(R.string.error_unknowhost);
					break;
				case 2:// 不提示
					return;
			}
		} else if (e instanceof SdcardException) {
			SdcardException sdcardExceoption = (SdcardException) e;
			// SdcardException code 1 is a write error, 3 a full card, and any other code a generic
			// card error.
			if (sdcardExceoption.getErrorCode() == 1) {
				msg = CommonUtils.getString(R.string.error_write_sdcard);
			} else if (sdcardExceoption.getErrorCode() == 3) {
				msg = CommonUtils.getString(R.string.error_sdcard_full);
			}else {
				msg = CommonUtils.getString(R.string.error_sdcard_other);
			}
		}else if(e instanceof JSONException){
			msg = CommonUtils.getString(R.string.error_parser);
		}else {
			msg = CommonUtils.getString(R.string.error_unknown);
			e.printStackTrace();
		}
		// A subclass returning true from onRequestFailed takes over; otherwise the message is
		// shown as a toast.
		if (!onRequestFailed(msg)) {
			CommonUtils.showToast(msg, true);
		}
	}

	/**
	 * Exception类型返回值
	 * 
	 * @return boolean - 参数值如果为True,拦截Exception所有提示，false继续触发Exception Toast
	 */
	public abstract boolean onRequestFailed(String msg);

	/**
	 * 任务结束
	 */
	protected void finishTask(Object result) throws Exception {
		// Order matters: a 301 with encryption on goes only to onPublicKeyInvalid, before
		// onHandleCode can see it. For example 301 under NORMAL reaches onPublicKeyInvalid, while
		// under NONE it goes to onHandleCode and then to the toast.
		if (mEncryptType != ENCRYPT_TYPE_NONE && responseCode == CODE_INVALID_PUBLIC_KEY) {
			onPublicKeyInvalid();
			return;
		}
		if (onHandleCode(responseCode, responseMessage, result))
			return;
		if (responseCode == keyCodeSuccess) {
			onRequestSuccess(result);
		} else {
			// Any code other than 100 that onHandleCode did not take shows the server's msg.
			CommonUtils.showToast(responseMessage, false);
		}		
	}

	/**
	 * 任务成功
	 */
	public abstract void onRequestSuccess(Object result);

	/**
	 * 任务取消
	 */
	public abstract void onRequestCancel();

	/**
	 * 任务核心环节
	 */
	final Object requestTask() throws Exception {
		// Dispatches on requestType; a value outside the six constants leaves result null.
		Object result = null;
		switch (requestType) {
			case requestGet:// 1.doGet
				result = remoteRequester.doGet(url, params, headers);
				break;
			case requestPost:// 2.doPost
				result = remoteRequester.doPost(url, params, headers);
				break;
			case requestPostFile:// 3.doPostFile
				result = remoteRequester.doPostFile(url, params, files, headers);
				break;
			case requestGetFile:// 4.downloadServerFile
				result = remoteRequester.doDownloadFile(url, filePath, currentLength, targetLength, downloadListener, headers);
				break;
			case requestPostFileByteArray: // 5.doPostFileByteArray
				result = remoteRequester.doPostFileByteArray(url, params, fileByteArrays, headers);
				break;
			case requestPostLog: // 6.doPostLog
				result = remoteRequester.doPostLog(url, logContent, headers);
				break;
		}

		// 取出响应体和响应头
		if (result instanceof HttpResponse) {
			HttpResponse httpResponse = (HttpResponse) result;
			result = httpResponse.getBody();
			mResponseHeaders = httpResponse.getHeaders();
		}
		return result;
	}

	/**
	 * Headers of the last request whose result was an HttpResponse; null before that.
	 */
	protected Map<String, List<String>> getResponseHeaders() {
		return mResponseHeaders;
	}

	/**
	 * 无法获取到远程服务器RSA公钥
	 */
	protected void onPublicKeyInvalid() {

	}
	/**
	 * 任务 success 后的结果参数处理
	 */
	protected Object onParserTask(String json) throws Exception {
		try {
			JSONObject jsonObject;
			// Only ADVANCED mode with a Data-Encryption header of ae decrypts the body before
			// parsing.
			if (decryptResponseByPublicKey()) {
				String plainTextJson;
				try {
					plainTextJson = RsaCipher.decrypt(json);
				} catch (Exception e) {
					throw e;
				}
				jsonObject = new JSONObject(plainTextJson);
			} else {
				jsonObject = new JSONObject(json);
			}
			// optInt gives 0 and optString an empty string when code or msg is missing, so a reply
			// without code never counts as success.
			responseCode = jsonObject.optInt(keyCode);
			responseMessage = jsonObject.optString(keyMessage);
			// 解析并返回data json数据
			if (!jsonObject.isNull(keyData)) {
				return onParserData(jsonObject.getJSONObject(keyData));
			}
			return onParserData(jsonObject);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns false only in ADVANCED mode, when no public key is set or RSA encryption fails, and
	 * both cases call onPublicKeyInvalid. Otherwise params have been rewritten in place.
	 */
	private boolean encrypt() {
		if (mEncryptType == ENCRYPT_TYPE_NONE) {
			return true;
		} else if (mEncryptType == ENCRYPT_TYPE_ADVANCED) {
			if (TextUtils.isEmpty(RsaCipher.getPublicKeyString())) {
				onPublicKeyInvalid();
				return false;
			}
			try {
				highLevelEncrypt();
			} catch (IllegalStateException e) {
				onPublicKeyInvalid();
				return false;
			}
		} else {
			normalEncrypt();
		}
		return true;
	}

	/**
	 * Headers are rebuilt and params restored from the copy taken before signing, so the new time
	 * and sign come from the caller's values rather than from already signed ones. If no copy was
	 * ever taken, params stay as they are.
	 */
	protected void retryRequest() {
		this.headers = getHeaders();
		restoreParams();
		startAsyncTask();
	}

	protected void disableEncrypt() {
		mEncryptType = ENCRYPT_TYPE_NONE;
	}

	/**
	 * Takes effect at the next encrypt call, which fails unless setRsaPublicKeyString has supplied
	 * a key.
	 */
	protected void requestAdvancedEncrypt() {
		mEncryptType = ENCRYPT_TYPE_ADVANCED;
	}

	/**
	 * Only the first Data-Encryption header value counts, and it must equal ae exactly.
	 */
	protected boolean decryptResponseByPublicKey() {
		if (mEncryptType == ENCRYPT_TYPE_ADVANCED && mResponseHeaders != null) {
			List<String> dataEncryptions = mResponseHeaders.get("Data-Encryption");
			if (dataEncryptions != null && !dataEncryptions.isEmpty() && "ae".equals(dataEncryptions.get(0))) {
				return true;
			}
		}
		return false;
	}

	protected String decryptByPublicKey(String cipherText) throws Exception {
		String plainText;
		try {
			plainText = RsaCipher.decrypt(cipherText);
		} catch (Exception e) {
			throw e;
		}
		return plainText;
	}

	/**
	 * 解析DATA,返回结果
	 * @throws Exception 
	 */
	public abstract Object onParserData(JSONObject data) throws Exception;

	/**
	 * Sends log content synchronously; true means the reply parsed to a non-null result, not that
	 * its code was 100.
	 */
	protected final boolean onStartTaskPostLogBySync(String url, String log) {
		requestType = requestPostLog;
		this.url = url;
		this.logContent = log;
		return startTaskBySync() != null;
	}

	/**
	 * 服务端静态文件更新下载
	 */
	protected DownloadCallback mStaticConfigDownloadListener;

	/**
	 * Any exception while starting the download is swallowed; the callback stays in
	 * mStaticConfigDownloadListener for subclasses.
	 */
	public void onStartDownloadAppStaticFile(String url, String downloadFilePath, DownloadCallback downloadListener) {
		try {
			mStaticConfigDownloadListener = downloadListener;
			remoteRequester.downloadAppStaticFile(url, downloadFilePath, downloadListener);
		} catch (Exception e) {
		}

	}

	/**
	 * Reports a failure to the listener and then rethrows it, so true is returned only when the
	 * download call completes.
	 */
	public final boolean onStartDownloadChapterFile(String url, String filePath, ChapterDownloadListener chapterDownloadListener) throws NetworkException, SdcardException {
		try {
			remoteRequester.downloadBookChapterFile(url, filePath, headers, chapterDownloadListener);
		} catch (Exception e) {
			if (chapterDownloadListener != null) {
				chapterDownloadListener.fail(e.getMessage());
			}
			throw e;
		}
		return true;
	}

	/**
	 * 同步进行GET下载，失败时回调监听并抛出异常
	 */
	public final boolean onStartSyncTaskGetFile(String url, String filePath, DownloadListener2 downloadListener) throws NetworkException, SdcardException
	{
		try {
			remoteRequester.doDownloadFile(url, filePath, currentLength, targetLength, downloadListener, headers);
		} catch (Exception e) {
			if (downloadListener != null) {
				downloadListener.fail(e.getMessage());
			}
			throw e;
		}
		return true;
	}

	/**
	 * 异步获取远程文件，Toast提示错误
	 * @param filePath 下载文件全路径
	 */
	protected final void onStartAsyncTaskGetFile(String url, final String filePath, String dialogMessage, DownloadListener2 downloadListener) {
		// Download mode makes Request return the requester's result directly instead of parsing
		// JSON.
		isDownlaodRequest = true;
		requestType = requestGetFile;
		this.url = url;
		this.filePath = filePath;
		this.dialogMessage = dialogMessage;
		this.downloadListener = downloadListener;
		startAsyncTask();
	}

	/**
	 * Key string put in front of the MD5 sign input in both signing modes; static, so every
	 * request shares it.
	 */
	private static String sAESKey;

	protected static void setAESKey(String key) {
		sAESKey = key;
	}

	protected static void setRsaPublicKeyString(String publicKeyString) {
		RsaCipher.setPublicKeyString(publicKeyString);
	}

	/**
	 * Copy of params taken before signing and read back by restoreParams.
	 */
	private Map<String, String> originalParams;

	/**
	 * Copies the entries instead of keeping a reference, because signing then adds to or clears
	 * params itself.
	 */
	private void backUpParams() {
		if (originalParams == null) {
			originalParams = new HashMap<>();
		}
		originalParams.clear();
		Iterator<String> keys = params.keySet().iterator();
		String key;
		while (keys.hasNext()) {
			key = keys.next();
			originalParams.put(key, params.get(key));
		}
	}

	private void restoreParams() {
		if (originalParams != null) {
			params.clear();
			Iterator<String> keys = originalParams.keySet().iterator();
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				params.put(key, originalParams.get(key));
			}
		}
	}

	/**
	 * Example: params {b=2, a=1} gain time=T, sort as a=1, b=2, time=T, and sign becomes MD5 of
	 * sAESKey&a=1&b=2&time=T. Sorting whole key=value strings makes the sign independent of map
	 * order.
	 */
	private void normalEncrypt() {
		backUpParams();
		String now = String.valueOf(System.currentTimeMillis());
		List<String> encryptList = new ArrayList<>();
		if (params != null) {
			params.put("time", now);
			Iterator<String> keys = params.keySet().iterator();
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				encryptList.add(key + "=" + params.get(key));
			}
		}
		Collections.sort(encryptList);
		StringBuilder plan = new StringBuilder();
		plan.append(sAESKey);
		for (String item : encryptList) {
			plan.append("&").append(item);
		}
		String encrypt = CommonUtils.getMD5Str(plan.toString());
		params.put("sign", encrypt);
	}

	/**
	 * Example: params {b=2, a=1} with time=T give the text a=1&b=2&time=T; params are then
	 * replaced by encrypted_param, its RSA ciphertext, and sign, MD5 of sAESKey&a=1&b=2&time=T.
	 */
	private void highLevelEncrypt() {
		backUpParams();
		String now = String.valueOf(System.currentTimeMillis());
		List<String> encryptList = new ArrayList<>();
		if (params != null) {
			params.put("time", now);
			Iterator<String> keys = params.keySet().iterator();
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				encryptList.add(key + "=" + params.get(key));
			}
		}
		Collections.sort(encryptList);
		StringBuilder plan = new StringBuilder();
		// putAnd is true only before the first item, so the text has no leading ampersand.
		boolean putAnd = true;
		for (String item : encryptList) {
			if (!putAnd) {
				plan.append("&");
			}
			plan.append(item);
			putAnd = false;
		}
		String plainText = plan.toString();

		String cipherText;
		try {
			cipherText = RsaCipher.encrypt(plainText);
		} catch (Exception e) {
			e.printStackTrace();
			// Params go back to the caller's values before the failure reaches encrypt as
			// IllegalStateException.
			restoreParams();
			throw new IllegalStateException(e);
		}
		String md5 = CommonUtils.getMD5Str(sAESKey + "&" + plainText);
		// The plain params are dropped, so only ciphertext and sign are sent.
		params.clear();
		params.put("encrypted_param", cipherText);
		params.put("sign", md5);
	}

	/**
	 * 同步提交
	 * @return 解析结果，失败时返回null
	 */
	protected final Object onStartTaskPostBySync(
			String url, Map<String,String> params) {
		requestType = requestPost;
		this.url = url;
		this.params = params;
		return startTaskBySync();
	}
	
	/**
	 * 异步提交
	 * @param url 远程URL地址
	 * @param params 其它参数
	 * @param dialogMessage 进度条显示
	 */
	protected final void onStartTaskGet(String url, Map<String,String> params, String dialogMessage) {
		// A null or empty dialogMessage starts the request without a dialog.
		requestType = requestGet;
		this.url = url;
		this.params = params;
		this.dialogMessage = dialogMessage;
		startAsyncTask();
	}

	/**
	 * 异步提交
	 * @param url 远程URL地址
	 * @param params 其它参数
	 * @param dialogMessage 进度条显示
	 */
	protected final void onStartTaskPost(
			String url, Map<String,String> params, String dialogMessage) {
		requestType = requestPost;
		this.url = url;
		this.params = params;
		this.dialogMessage =dialogMessage;
		startAsyncTask();
	}

	/**
	 * 单个或多个文件上传时使用
	 */
	protected final void onStartTaskPostFile(String url, Map<String, String> params, Map<String, File> files, String dialogMessage) {
		requestType = requestPostFile;
		this.url = url;
		this.params = params;
		this.files = files;
		this.dialogMessage = dialogMessage;
		startAsyncTask();
	}

	/**
	 * 文件上传（以ByteArray方式携带文件数据）
	 */
	protected final void onStartTaskPostFileByteArray(String url, Map<String, String> params, Map<String, byte[]> fileByteArrays, String dialogMessage) {
		requestType = requestPostFileByteArray;
		this.url = url;
		this.params = params;
		this.fileByteArrays = fileByteArrays;
		this.dialogMessage = dialogMessage;
		startAsyncTask();
	}
}
