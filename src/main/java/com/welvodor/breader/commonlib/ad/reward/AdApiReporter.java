package com.welvodor.breader.commonlib.ad.reward;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the exposures and clicks of ads from the server's ad API to the advertiser's report URLs,
 * which the ad item carries in its reportInfo ("exposureUrls", "clickUrls", with "requestId").
 * Each report is first written as a log file through ApiAdLogWriter and sent by ApiAdLogReporter,
 * so a report that fails stays on disk and is sent again by a later scan.
 */
public class AdApiReporter {
    /** Attempts of one report before it counts as failed. */
    private static final int MAX_TRIES = 3;
    private static final int TIMEOUT = 10 * 1000;

    private static volatile AdApiReporter instance;
    // Writing a log also sends it, so reports are written one at a time off the caller's thread.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdApiReporter() {
    }

    public static AdApiReporter getInstance() {
        if (instance == null) {
            synchronized (AdApiReporter.class) {
                if (instance == null) {
                    instance = new AdApiReporter();
                }
            }
        }
        return instance;
    }

    /** Reports that the ad of the item was shown. */
    public void exposureReport(AdConfigModel.AdPosItem adPosItem) {
        report(adPosItem, "exposure", "exposureUrls");
    }

    /** Reports that the ad of the item was clicked. */
    public void clickReport(AdConfigModel.AdPosItem adPosItem) {
        report(adPosItem, "click", "clickUrls");
    }

    private void report(AdConfigModel.AdPosItem adPosItem, String action, String urlsKey) {
        if (adPosItem == null || adPosItem.reportInfo == null) {
            return;
        }
        Map<String, Object> reportInfo = adPosItem.reportInfo;
        Object urls = reportInfo.get(urlsKey);
        if (!(urls instanceof List)) {
            return;
        }
        Object requestIdValue = reportInfo.get("requestId");
        String requestId = requestIdValue == null ? "" : String.valueOf(requestIdValue);
        final List<String> logs = new ArrayList<>();
        int index = 0;
        for (Object url : (List<?>) urls) {
            if (url == null || CommonUtils.isBlank(String.valueOf(url))) {
                continue;
            }
            try {
                JSONObject log = new JSONObject();
                log.put("requestId", requestId);
                log.put("action", action);
                log.put("reportUrl", String.valueOf(url));
                log.put("adPos", String.valueOf(adPosItem.adPosLocal));
                log.put("index", String.valueOf(index));
                // Report URLs are tracking links, fetched with GET.
                log.put("httpGet", "1");
                logs.add(log.toString());
                index++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (logs.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String log : logs) {
                    ApiAdLogWriter.getInstance().contentWrite(log);
                }
            }
        });
    }

    /**
     * Sends one report, trying up to three times; GET fetches the URL, otherwise the request id is
     * POSTed to it. Any 2xx answer is a success. The result tells the last answer (code and
     * message, or the exception's message) and the index of the last try.
     */
    public RequestResult apiLogReportWithRetry(String reportUrl, String requestId, boolean isHttpGet) {
        RequestResult result = new RequestResult();
        for (int i = 0; i < MAX_TRIES; i++) {
            result.setRetryIndex(i);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(reportUrl).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", CommonUtils.getDeviceUserAgent());
                if (isHttpGet) {
                    conn.setRequestMethod("GET");
                } else {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("requestId=" + URLEncoder.encode(requestId == null ? "" : requestId, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                result.setResponseCode(code);
                result.setResponseMsg(conn.getResponseMessage());
                if (code >= 200 && code < 300) {
                    result.setSuccess(true);
                    return result;
                }
            } catch (Exception e) {
                result.setResponseMsg(e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        result.setSuccess(false);
        return result;
    }
}
