/*
 * Hosts a web page for browsing, buying and downloading text-to-speech voices, and bridges that
 * page to native code. The page calls the single jsCall method on the object registered as
 * "jsHandler", passing a tag that selects a handler; most handlers return a JSON string
 * synchronously, shaped by getRetString as a code plus the speaker object. Long-running work
 * reports back asynchronously: the shared SpeakerDownloader singleton calls this activity's
 * listener methods, and payment callbacks fire later, and both push results into the page through
 * invokeJS on the UI thread. The listener is attached in onCreate and detached in onDestroy, so
 * the singleton only talks to a live activity.
 */
package com.welvodor.breader.bookview.listenBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.listenBook.utils.SpeakerDownloader;
import com.welvodor.breader.bookview.listenBook.utils.TtsListenUtils;
import com.welvodor.breader.bookview.listenBook.view.ListenBookPayDialog;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.request.pay.PayResultRequest;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.helper.BKPayHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.utils.StringUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SpeakerSettingActivity extends Activity implements SpeakerDownloader.DownloadListener {
    public NBSTraceUnit _nbs_trace;
    private SpeakerDownloader mDownloader;
    /**
     * Default page address; initWebview replaces it when the remote configuration supplies a
     * non-empty URL.
     */
    private String SPEAKER_URL = "https://ttsh5.openspeech.cn/tts-h5/speaker/8";
    private WebView mWebView = null;
    /**
     * Created once in onCreate and reused by showTips, so a new tip replaces the text of the one
     * showing instead of stacking toasts.
     */
    private Toast mToast;

    private static final String TAG = SpeakerSettingActivity.class.getSimpleName();
    public static final String DEFAULT_CLOUD_SPEAKER_INFO = "";

    public void finish() {
        super.finish();
    }

    /**
     * Page requests arrive on the WebView's JavaScript bridge thread rather than the main thread,
     * so finishing is posted to the UI thread.
     */
    private void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Returns null for empty or non-JSON input; otherwise a "local" engineType starts a file
     * download through the downloader, whose accept/reject result becomes code 0 or 1, while any
     * other engine type is registered directly and reported as success at once.
     */
    private String downloadSpeaker(String param){
        if(TextUtils.isEmpty(param)){
            return null;
        }
        try {
            JSONObject json = new JSONObject(param);
            String engine = json.optString("engineType");
            if("local".equals(engine)){
                boolean ret = mDownloader.download(param);
                return getRetString(param, ret);
            }else{
                TtsListenUtils.addSpeaker(param);
                return getRetString(param, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the page's full speaker list verbatim so getSpeakerData can hand it back later; empty
     * input is ignored and the page always gets null.
     */
    private String putSpeakerData(String param){
        if(!TextUtils.isEmpty(param)){
            TtsPreferences.setPreferences("all_speaker", param);
        }
        return null;
    }

    /**
     * Expects JSON with a "param" key, matched case-insensitively: "speaker" returns the stored
     * list, "currentSpeaker" returns the selected speaker; a missing key, bad JSON or any other
     * value yields null.
     */
    private String getSpeakerData(String param){
        try {
            JSONObject json = new JSONObject(param);
            String tag = json.getString("param");
            if("speaker".equalsIgnoreCase(tag)){
                return TtsPreferences.getPreferences("all_speaker", null);
            }else if("currentSpeaker".equalsIgnoreCase(tag)){
                String speaker = TtsPreferences.getPreferences("current_speaker", DEFAULT_CLOUD_SPEAKER_INFO);
                // When nothing is selected yet and a default speaker string is defined, the
                // default is registered first so the second read below returns it.
                if(TextUtils.isEmpty(speaker) && !TextUtils.isEmpty(DEFAULT_CLOUD_SPEAKER_INFO)){
                    TtsListenUtils.addSpeaker(DEFAULT_CLOUD_SPEAKER_INFO);
                }
                return TtsPreferences.getPreferences("current_speaker", DEFAULT_CLOUD_SPEAKER_INFO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to the downloader and wraps its boolean as code 0 (paused) or 1 (not paused) with
     * the speaker echoed back.
     */
    private String pauseDownload(String param){
        boolean ret = mDownloader.pause(param);
        if(ret) {
            return getRetString(param, true);
        }
        return getRetString(param, false);
    }

    private String resumeDownload(String param){
        boolean ret = mDownloader.resume(param);
        if(ret) {
            return getRetString(param, true);
        }
        return getRetString(param, false);
    }

    /**
     * Empty input is answered with code 1 without touching the speaker store.
     */
    private String removeSpeaker(String param){
        if(TextUtils.isEmpty(param)){
            return getRetString(param, false);
        }
        boolean ret = TtsListenUtils.removeSpeaker(param);
        if(ret) {
            return getRetString(param, true);
        }
        return getRetString(param, false);
    }

    @SuppressLint("JavascriptInterface")
    class JSHandler{

        @JavascriptInterface
        @SuppressLint("NewApi")
        public synchronized String jsCall(String tag, String param, String param2, String param3){
            switch (tag){
                case "tag_pay":
                    return pay(param, param2);
                case "tag_put_data":
                    return putSpeakerData(param);
                case "tag_get_data":
                    return getSpeakerData(param);
                case "tag_get_user":
                    return getUserInfo();
                case "tag_download":
                    return downloadSpeaker(param);
                case "tag_pause_download":
                    return pauseDownload(param);
                case "tag_resume_download":
                    return resumeDownload(param);
                case "tag_remove":
                    return removeSpeaker(param);
                case "tag_back":
                    close();
                    break;
                case "tag_reload":
                    reload();
                    break;
                case "tag_free_trial":
                    freetrial(param);
                    break;
            }
            return null;
        }
    }

    /**
     * Must run after mWebView is assigned, since it configures and loads that view.
     */
    private void initWebview(){
        String url = MessageStaticConfigManager.getInstance().getTtsSpeakerSetUrl();
        if (!TextUtils.isEmpty(url)) {
            SPEAKER_URL = url;
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置 缓存模式
        webSettings.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Lets the page's JavaScript keep state in DOM and database storage and use the app cache
        // directory set above.
        webSettings.setAllowFileAccess(true);
        NBSWebLoadInstrument.setWebViewClient(mWebView,new NBSWebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the view on a load error rather than displaying the WebView's built-in
                // error page.
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, android.net.http.SslError sslError) {
                sslErrorHandler.cancel();//证书出错时中止加载
            }
        });
        // Page script reaches jsCall through the name "jsHandler".
        mWebView.addJavascriptInterface(new JSHandler(), "jsHandler");
        String result = SPEAKER_URL;
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        // An optional "tag" extra is passed to the page as a fragment; for tag "x" the address
        // becomes the base URL followed by "#type=x".
        if(!TextUtils.isEmpty(tag)){
            result += ("#type=" + tag);
        }
        mWebView.loadUrl(result);
        // Reports the same load to the analytics helper so page tracking sees it.
        SensorsDataAutoTrackHelper.loadUrl2(mWebView, result);
    }

    /**
     * Posted to the UI thread because WebView methods must run there and this is called from the
     * bridge and network callbacks.
     */
    private void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SpeakerSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bk_activity_speak_setting);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The downloader is a process-wide singleton, so this activity registers itself as its
        // only listener while it lives.
        mDownloader = SpeakerDownloader.getInstance();
        mDownloader.setListener(this);
        mWebView = (WebView) findViewById(R.id.webview_speaker);
        initWebview();
        EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_MORE_SPEAKER_PAGE");
        PageExposureEvent.trackCommonPageExploreEvent("发音人管理页面");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Detaching before destruction stops the singleton from calling back into, and holding on
        // to, a finished activity.
        mDownloader.setListener(null);
        super.onDestroy();
    }

    private void freetrial(String param) {
    }

    /**
     * Ignores empty text; otherwise shows it on the UI thread through the single reused toast.
     */
    private void showTips(final String tips) {
        if(!TextUtils.isEmpty(tips)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.setText(tips);
                    mToast.show();
                }
            });
        }
    }

    @Override
    public void onSuccess(final String tag) {
        String result = "onError, param :" + tag;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 0);
                    json.put("speaker", new JSONObject(tag));
                    invokeJS(JS_TAG_DOWNLOAD_COMPLETED, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(final String tag) {
        String result = "onError, param :" + tag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 1);
                    json.put("speaker", tag);
                    invokeJS(JS_TAG_DOWNLOAD_COMPLETED, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress, final String tag) {
        String result = "onProgress, param :" + tag;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("progress", progress);
                    json.put("speaker", new JSONObject(tag));
                    invokeJS(JS_TAG_DOWNLOAD_PROGRESS, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "code" is written before "speaker", so if param is not valid JSON the result still carries
     * the code; for ret true and param {"id":"a"} the result is {"code":0,"speaker":{"id":"a"}}.
     */
    String getRetString(String param, boolean ret){
        JSONObject json = new JSONObject();
        try {
            if(ret) {
                json.put("code", 0);
            }else{
                json.put("code", 1);
            }
            json.put("speaker", new JSONObject(param));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Parses the user JSON (nickname, price) and order JSON (resId, packId, price); any missing
     * field or bad JSON is swallowed and nothing happens. It always returns null because the
     * outcome reaches the page later through the pay-completed callback.
     */
    private String pay(final String user, final String order){
        try {
            JSONObject userObject = new JSONObject(user);
            final String nickname = userObject.getString("nickname");
            final String price = userObject.getString("price");
            JSONObject orderObject = new JSONObject(order);
            final String speakerResId = orderObject.getString("resId");
            final String speakerPackId = orderObject.getString("packId");
            final String speakerPrice = orderObject.getString("price");
            final String device = getDevice();
            // Converts the order price from minor units by integer division, truncating
            // remainders: "650" becomes "6" and "99" becomes "0".
            final String monetStr = String.valueOf(StringUtils.strToInt(speakerPrice) / 100);

            ListenBookPayDialog payDia = new ListenBookPayDialog(SpeakerSettingActivity.this, nickname, monetStr, new ListenBookPayDialog.CallBack() {
                @Override
                public void onWechatPay() {
                    // Passes the resource and pack ids, the converted amount, nickname and device
                    // description to the payment helper.
                    BKPayHelper.listenBookWechatPayReuqest(SpeakerSettingActivity.this, speakerResId, speakerPackId, monetStr, nickname, device, new BKPayHelper.BKPayResultCallback(SpeakerSettingActivity.this) {
                        @Override
                        public void payFailed() {
                            // A failed payment echoes both input objects back with code 1 so the
                            // page can match the reply to its request.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("code", 1);
                                json.put("speaker", new JSONObject(user));
                                json.put("order", new JSONObject(order));
                                invokeJS(JS_TAG_PAY_COMPLETED, json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void paySuccess() {
                            // After a successful payment the pack is confirmed with the server
                            // before the page is told it was bought.
                            PayResultRequest payResultRequest = new PayResultRequest(SpeakerSettingActivity.this, speakerPackId, new DataCallback() {
                                @Override
                                public void success(Object o) {
                                    try {
                                        String result = (String)o;
                                        JSONObject tmp = new JSONObject(result);
                                        JSONObject data = (JSONObject)tmp.get("data");
                                        // Only a response with a data object is forwarded with
                                        // code 0; a missing field, bad JSON or a request failure
                                        // falls back to reloading the page so it refetches its
                                        // state.
                                        if (data != null) {
                                            JSONObject json = new JSONObject();
                                            json.put("code", 0);
                                            json.put("speaker", new JSONObject(user));
                                            json.put("order", new JSONObject(order));
                                            json.put("data", data);
                                            invokeJS(JS_TAG_PAY_COMPLETED, json.toString());
                                        } else {
                                            reload();
                                        }
                                    } catch (Exception err) {
                                        reload();
                                    }
                                }

                                @Override
                                public void fail(String code) {
                                    reload();
                                }
                            });
                        }

                        @Override
                        public void launchFailed() {

                        }
                    });
                }
            });

        }catch (Exception e){

        }
        return null;
    }

    /**
     * Describes the device as a JSON string with os, version and hardware identifiers; any failure
     * while reading identifiers stops filling the object and returns whatever was added so far.
     */
    private String getDevice() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("imei", CommonUtils.getIMEI());
            json.put("imsi", CommonUtils.getIMEI());
            json.put("mac", CommonUtils.getMas());
        }catch (Throwable e){

        }
        return json.toString();
    }

    /**
     * Names of page-side JavaScript functions that invokeJS calls with a JSON string argument.
     */
    static private final String JS_TAG_DOWNLOAD_COMPLETED = "iflytek.jsHandler.onDownloadCompleted";
    static private final String JS_TAG_PAY_COMPLETED = "iflytek.jsHandler.onPayCompleted";
    static private final String JS_TAG_DOWNLOAD_PROGRESS = "iflytek.jsHandler.onDownloadProgress";


    /**
     * Does nothing when the view is absent. Empty param calls the function with no arguments;
     * otherwise the payload is passed as one single-quoted string. Always returns null.
     */
    public String invokeJS(String tag, String param){
        try {
            if(mWebView == null){
                return null;
            }
            String callJS = " invokeJS tag = " + tag + ",param :" +param;
            if(TextUtils.isEmpty(param)){
                param ="javascript:" + tag + "()";
                mWebView.loadUrl(param);
                SensorsDataAutoTrackHelper.loadUrl2(mWebView, param);
            }else{
                // 转义后放入单引号字符串，避免破坏脚本
                String escaped = param.replace("\\", "\\\\").replace("'", "\\'");
                param ="javascript:" + tag + "('" + escaped + "')";
                mWebView.loadUrl(param);
                SensorsDataAutoTrackHelper.loadUrl2(mWebView, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns {"appid":…,"user":{…},"device":{…}}, where "uid" is added to user only when a user
     * id is stored, so a logged-out user gives an empty user object.
     */
    public String getUserInfo(){
        try {
            JSONObject app = new JSONObject();
            JSONObject user = new JSONObject();
            String tmpDevice = getDevice();
            JSONObject device = new JSONObject(tmpDevice);
            String userId = PreferenceUtils.getPreferences("KEY_USER_ID", "");
            if (!TextUtils.isEmpty(userId)) {
                user.put("uid", userId);
            }
            app.put("appid", AppConfig.getIflytekAppId());
            app.put("user", user);
            app.put("device", device);
            String data_user = "data_user=" + app.toString();
            return app.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lifecycle and key overrides below wrap the superclass call with performance-tracing
        // hooks and otherwise keep default behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode,SpeakerSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SpeakerSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SpeakerSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SpeakerSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SpeakerSettingActivity.class.getName());
        super.onStop();
    }

}
