/*
 * Resends API ad action records that were stored one JSON object per file in the directory that
 * ApiAdLogWriter fills. A scan goes through the files one by one and deletes expired and empty
 * ones. It reads each remaining file and hands the text to a callback that parses it, reports it
 * through AdApiReporter with retries and emits a statistics event for the outcome. A file whose
 * report succeeds is deleted after its summary is logged, and a failed one is kept for the next
 * scan. Scans start either on a single background thread at app start or on the caller's thread,
 * and the synchronized scan method keeps them from overlapping.
 */
package com.welvodor.breader.commonlib.ad.reward;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.statistics.EventStatistics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

// /////////////////////////////////////////////////////////////
// 任务:API广告行为上报日志
//
// /////////////////////////////////////////////////////////////
public class ApiAdLogReporter {

    private static volatile ApiAdLogReporter instance;
    // 单线程任务调度器
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Reports one record and returns true only when the report succeeded, which lets
     * scanLogDirectory delete the file; a failed report or an exception returns false, so the file
     * stays for a later scan.
     */
    private LogReadCallback callback = new LogReadCallback() {
        @Override
        public boolean onReadFileContent(String value) {
            // These start as empty strings so that the exception path can still build a unionId
            // from whatever was parsed before the failure.
            String adPos = "";
            String action = "";
            String requestId = "";
            String index = "";
            try {
                JSONObject jsonObject = new JSONObject(value);
                requestId = jsonObject.optString("requestId");
                action = jsonObject.optString("action");
                String reportUrl = jsonObject.optString("reportUrl");
                adPos = jsonObject.optString("adPos");
                index = jsonObject.optString("index");
                String httpGet = jsonObject.optString("httpGet");
                // Any non-blank httpGet value sets the isHttpGet flag passed to the retrying
                // reporter.
                boolean isHttpGet = !CommonUtils.isBlank(httpGet);
                RequestResult result = AdApiReporter.getInstance().apiLogReportWithRetry(reportUrl, requestId, isHttpGet);

                Map<String, String> params = new HashMap<>(16);
                boolean success = result.getSuccess();
                params.put("success", String.valueOf(success));
                params.put("responseCode", String.valueOf(result.getResponseCode()));
                String responseMsg = result.getResponseMsg();
                // The response text goes under successMsg or errorMsg depending on the outcome,
                // and it is left out when blank.
                if (!CommonUtils.isBlank(responseMsg)) {
                    if (success) {
                        params.put("successMsg", responseMsg);
                    } else {
                        params.put("errorMsg", responseMsg);
                    }
                }
                params.put("retryIndex", String.valueOf(result.getRetryIndex()));

                params.put("adPos", adPos);
                params.put("action", action);
                params.put("requestId", requestId);
                params.put("index", index);
                // unionId joins the four keys with underscores; e.g. adPos 3, action click,
                // requestId r1 and index 0 give 3_click_r1_0.
                params.put("unionId", adPos+"_" + action+"_" + requestId+"_" + index);

                if (success) {
                    // 数据上报成功
                    EventStatistics.onEvent(AppContext.globalContext, "API_AD_REPORT_ACTION_SUCCESS", params);
                    return true;
                } else {
                    // 数据上报失败
                    EventStatistics.onEvent(AppContext.globalContext, "API_AD_REPORT_ACTION_FAIL", params);
                    // A failed report also goes to the general log, with the report URL added to
                    // the same parameters.
                    Map<String, String> logInfo = new HashMap<>(8);
                    logInfo.put("reportUrl", reportUrl);
                    logInfo.putAll(params);
                    LogInfoHelper.getInstance().geneLog(logInfo, "30", "1");
                    return false;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Map<String, String> params = new HashMap<>(4);
                params.put("adPos", adPos);
                params.put("action", action);
                params.put("requestId", requestId);
                params.put("index", index);
                params.put("unionId", adPos+"_" + action+"_" + requestId+"_" + index);
                params.put("exception", throwable.getMessage());
                EventStatistics.onEvent(AppContext.globalContext, "API_AD_REPORT_ACTION_EXCEPTION", params);
            }
            return false;
        }
    };

    /**
     * 构造方法私有化
     */
    private ApiAdLogReporter() {
    }

    public static ApiAdLogReporter getInstance() {
        if (instance == null) {
            synchronized (ApiAdLogReporter.class) {
                if (instance == null) {
                    instance = new ApiAdLogReporter();
                }
            }
        }
        return instance;
    }

    // /////////////////////////////////////////////////////////////
    // 广告行为日志上报
    // /////////////////////////////////////////////////////////////
    public void onAppStartAPIAdLog() {
        // Runs on the single background thread, so startup scans run one after another and off the
        // caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 检测日志目录
                scanLogDirectory(callback);
            }
        });
    }

    /**
     * Runs the scan on the caller's thread; because scanLogDirectory is synchronized, the call
     * waits while another scan is in progress.
     */
    public void onCheckLocalAPIAdLog() {
        // 检测日志目录
        scanLogDirectory(callback);
    }

    // 检测日志目录
    public synchronized void scanLogDirectory(LogReadCallback callback) {
        // The method is synchronized on the shared instance, so a startup scan and a
        // write-triggered scan never process the files at the same time.
        try {
            File dir = new File(ApiAdLogWriter.API_AD_LOG_DIRECTORY_PATH);
            // A missing directory is created and the scan ends, since there is nothing to report
            // yet.
            if (!dir.isDirectory()) {
                dir.mkdirs();
                return;
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                // 目录无文件
                return;
            }
            // 按照创建时间排序
            CommonUtils.sortFileByCreateTime(files);

            int size = files.length;
            // 上报日志文件数量
            int count = size / 10 * 10;
            // The count is rounded down to a multiple of ten; e.g. 27 files report 20 and 9 files
            // report 0.
            EventStatistics.onEvent(AppContext.globalContext, "SCAN_LOG_FILE_COUNT", "apiFileCount", String.valueOf(count));

            for (int i = 0; i < size; i++) {
                // 文件属性检测
                File file = files[i];
                long now = System.currentTimeMillis();
                // 文件是否过期(超过7天)
                long spaceTime = now - file.lastModified();
                // 604800000 ms is 7 days, measured from the file's last modification time.
                boolean expire = spaceTime > 604800000L;
                if (expire) {
                    // 删除过期本地日志文件
                    String name = file.getName();
                    file.delete();
                    EventStatistics.onEvent(AppContext.globalContext, "REPORT_FILE_EXPIRE", "apiFileExpire", name+"_" + spaceTime+"_" + now);
                    continue;
                }
                // Empty files are deleted without any statistics event.
                if (file.length() == 0) {
                    // 文件大小非法
                    file.delete();
                    continue;
                }
                // 读取本地日志文件内容
                boolean flag = reportLogFile(file, callback);
                // The summary reads the file again, so it must be built before the file is
                // deleted.
                if (flag) {
                    // 上报埋点数据
                    Map<String, String> param = buildLogSummary(file);
                    if (param != null && !param.isEmpty()) {
                        EventStatistics.onEvent(AppContext.globalContext, "API_REPORT_LOG_SUCCESS", param);
                    }
                    // 删除本地日志文件，失败时上报
                    String fileName = file.getName();
                    if (!file.delete()) {
                        EventStatistics.onEvent(AppContext.globalContext, "REPORT_LOG_SUCCESS_DELETE_FILE_FAIL", "apiFileName", fileName);
                    }
                } else {
                    // 上报埋点数据
                    Map<String, String> param = buildLogSummary(file);
                    // On failure the file is kept; the summary is an empty map when the content is
                    // blank or is not valid JSON.
                    EventStatistics.onEvent(AppContext.globalContext, "API_REPORT_LOG_FAIL", param);
                }
            }
        } catch (Throwable e) {
            // Any exception ends the loop, and the remaining files wait for the next scan.
            e.printStackTrace();
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_SCAN_DIRECTORY_EXCEPTION", "exception", e.getMessage());
        }
    }

    /**
     * 读取本地日志文件，回调到需要处理的逻辑层操作
     */
    private boolean reportLogFile(File file, LogReadCallback callback) {
        // A missing file, blank content or a null callback all count as a failed report.
        if (file == null || !file.exists()) {
            return false;
        }
        // 读取本地日志文件内容
        String content = readFileContent(file);
        if (CommonUtils.isBlank(content)) {
            return false;
        }
        if (callback != null) {
            return callback.onReadFileContent(content);
        }
        return false;
    }


    /**
     * 数据日志文件内容概览
     */
    private Map<String, String> buildLogSummary(File file) {
        // Never returns null: a missing file, blank content or invalid JSON each give an empty
        // map.
        if (file == null || !file.exists()) {
            return Collections.emptyMap();
        }
        String content = readFileContent(file);
        if (CommonUtils.isBlank(content)) {
            return Collections.emptyMap();
        }
        try {
            Map<String, String> params = new HashMap<>(4);
            JSONObject jsonObject = new JSONObject(content);
            String adPos = jsonObject.optString("adPos");
            String action = jsonObject.optString("action");
            String requestId = jsonObject.optString("requestId");
            String index = jsonObject.optString("index");

            params.put("adPos", adPos);
            params.put("action", action);
            params.put("requestId", requestId);
            params.put("index", index);
            params.put("unionId", adPos+"_" + action+"_" + requestId+"_" + index);
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyMap();
    }


    private String readFileContent(File file) {
        StringBuilder content = new StringBuilder("");
        // Mode rw creates the file if it is absent, which is why the callers check that it exists
        // first.
        try (RandomAccessFile randomRead = new RandomAccessFile(file, "rw")) {
            String line;
            int n = 0;
            while ((line = randomRead.readLine()) != null) {
                // 因为像汉字使用utf-8的编码，即乱码转化，使用这个代码进行转换ISO-8859-1
                if (n > 0) {
                    content.append("\n");
                }
                // readLine turns each byte into one char, so encoding the line as ISO-8859-1
                // recovers the raw bytes, and decoding those as UTF-8 restores multi-byte text
                // such as Chinese.
                content.append(new String(line.getBytes("ISO-8859-1"), "utf-8"));
                n++;
            }
        } catch (IOException e) {
            // An IOException keeps whatever was read so far and logs an event.
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_READ_FILE_EXCEPTION", "exception", e.getMessage());
        }
        return content.toString();
    }

    /**
     * 读取到日志文件内容时回调
     */
    private interface LogReadCallback {
        /**
         * Returns true when the record was reported and its file may be deleted.
         */
        boolean onReadFileContent(String content);
    }
}
