/*
 * Reports ad exposures and clicks to three sinks: a GET to a per-ad-code URL taken from
 * AdConfigManager2's maps, a LogInfoHelper log entry, and an EventTracker event with the ad code,
 * advertiser id and position. clickReport and exposureReport fan out to the ForAli and ForUm
 * helpers. The URL path fills device macros with checkReportUrl, then sends through sendRequest
 * and readResponseBody on a shared static single-thread executor. The singleton itself has no
 * fields.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.utils.CustomThreadFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class AdReporter {

    public final static int EXPOSURE_TYPE = 1;

    public final static int CLICK_TYPE = 2;

    private static AdReporter instance;

    /**
     * One worker runs URL reports one at a time, in submit order. Up to 1000 may wait, and with
     * DiscardPolicy a task submitted while the queue is full is dropped silently instead of
     * throwing. Core and maximum size are both 1, so the 60-second keep-alive does not retire that
     * thread.
     */
    private static ThreadPoolExecutor reportExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1000), new CustomThreadFactory("report-ali-log"),
            new ThreadPoolExecutor.DiscardPolicy());

    private AdReporter() {

    }

    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }

        return instance;
    }

    /**
     * 用当前设备的id替换上报链接中的宏
     */
    public String checkReportUrl(String pUrl) {
        // An unavailable id is replaced by its own placeholder, so that macro stays in the URL as
        // it is. String.replace swaps every occurrence; e.g. with no OAID, "x?o=__OAID__&s=__OS__"
        // becomes "x?o=__OAID__&s=2".
        String imei = CommonUtils.getIMEI();

        if (TextUtils.isEmpty(imei)) {
            imei = "__IMEI__";
        }

        String oaid = AppConfig.getOAID();
        if (TextUtils.isEmpty(oaid)) {
            oaid = "__OAID__";
        }

        pUrl = pUrl.replace("__OS__", "2");
        pUrl = pUrl.replace("__IMEI__", imei);
        pUrl = pUrl.replace("__OAID__", oaid);

        return pUrl;
    }

    /**
     * Only the URL report is deferred to the worker thread. The log entry tagged "34", "2" and the
     * EventTracker event are sent on the caller's thread before this returns.
     */
    public void clickReport(final AdConfigModel.AdPosItem adPosItem) {
        clickReportForAli(adPosItem);

        LogInfoHelper.getInstance().geneLog(adPosItem, "34", "2");

        clickReportForUm(adPosItem);
    }

    public void clickReportForAli(final AdConfigModel.AdPosItem adPosItem) {
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The map is read when the task runs, not when it is queued. A null map or item,
                // or an ad code with no URL or an empty one, sends nothing.
                HashMap<String, String> aliAdClickReportUrlMap = AdConfigManager2.getInstance().getAliAdClickReportUrlMap();
                if (aliAdClickReportUrlMap != null && adPosItem != null) {
                    String clickReportUrl = aliAdClickReportUrlMap.get(adPosItem.adCodeId);

                    if (!TextUtils.isEmpty(clickReportUrl)) {
                        String finalUrl = checkReportUrl(clickReportUrl);

                        // Failures are caught inside sendRequest, so the worker thread survives
                        // for later reports.
                        sendRequest(finalUrl, true);
                    }
                }
            }
        });
    }

    public void clickReportForUm(final AdConfigModel.AdPosItem adPosItem) {
        // A null item sends no event; the numeric fields are sent as their String.valueOf text.
        if (adPosItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("adCodeId", adPosItem.adCodeId);
            map.put("advertiserId", String.valueOf(adPosItem.advertiserId));
            map.put("adPos", String.valueOf(adPosItem.adPos));

            EventTracker.onEvent(AppContext.globalContext, "ALI_AD_CLICK", map);
        }
    }

    /**
     * Same fan-out as clickReport, except that the log entry tagged "34", "1" is written only when
     * exposure reporting is enabled in AdConfigManager2. The URL report and the event are not
     * gated by that switch.
     */
    public void exposureReport(final AdConfigModel.AdPosItem adPosItem) {
        exposureReportForAli(adPosItem);

        if (AdConfigManager2.getInstance().isReportAliAdExposure()) {
            LogInfoHelper.getInstance().geneLog(adPosItem, "34", "1");
        }

        exposureReportForUm(adPosItem);
    }

    public void exposureReportForAli(final AdConfigModel.AdPosItem adPosItem) {
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same steps and skip cases as the click task, but using the exposure URL map.
                HashMap<String, String> aliExposureReportUrlMap = AdConfigManager2.getInstance().getAliAdExposureReportUrlMap();
                if (aliExposureReportUrlMap != null && adPosItem != null) {
                    String clickReportUrl = aliExposureReportUrlMap.get(adPosItem.adCodeId);

                    if (!TextUtils.isEmpty(clickReportUrl)) {
                        String finalUrl = checkReportUrl(clickReportUrl);

                        sendRequest(finalUrl, true);
                    }
                }
            }
        });
    }

    public void exposureReportForUm(final AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("adCodeId", adPosItem.adCodeId);
            map.put("advertiserId", String.valueOf(adPosItem.advertiserId));
            map.put("adPos", String.valueOf(adPosItem.adPos));

            EventTracker.onEvent(AppContext.globalContext, "ALI_AD_EXPOSURE", map);
        }
    }

    /**
     * Success means exactly HTTP 200, yet the body is read for any status code. Any Throwable,
     * such as a malformed URL, a timeout or a stream error on an error status, sets success to
     * false and puts the exception message in responseMsg. The connection is disconnected in every
     * case.
     */
    private RequestResult sendRequest(String urlStr, boolean isGetMethod) {
        RequestResult requestResult = new RequestResult();
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            urlConnection = (HttpURLConnection)NBSInstrumentation.openConnection(connection);

            // Each timeout is 10 seconds, bounding how long one report can hold the single worker
            // and delay those queued behind it.
            urlConnection.setReadTimeout(10000);

            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("User-Agent", CommonUtils.getDeviceUserAgent());

            if (isGetMethod) {
                urlConnection.setRequestMethod("GET");
            } else {
                urlConnection.setRequestMethod("POST");
            }

            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            requestResult.setResponseCode(responseCode);

            if (responseCode != HttpURLConnection.HTTP_OK) {
                requestResult.setSuccess(false);
            } else {
                requestResult.setSuccess(true);
            }

            String responseStr = readResponseBody(urlConnection);

            requestResult.setResponseMsg(responseStr);
        } catch (Throwable t) {
            requestResult.setSuccess(false);
            requestResult.setResponseMsg(t.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return requestResult;
    }

    /**
     * Collects the stream in 1024-byte chunks and decodes it as UTF-8. Read errors propagate to
     * sendRequest's catch; an error while closing the input stream is only printed.
     */
    private String readResponseBody(HttpURLConnection conn) throws IOException {
        String responseStr = null;

        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = conn.getInputStream();
            byte[] data = new byte[1024];
            int length;
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((length = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, length);
            }

            data = byteArrayOutputStream.toByteArray();
            responseStr = new String(data, "utf-8");
        } finally {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return responseStr;
    }

}
