/*
 * Writes each API ad log record to a file of its own so that ApiAdLogReporter can resend it later.
 * A record is written first into a temp directory and renamed into the log directory only after
 * the file is closed, so the reporter picks up finished files. Any files left in the temp
 * directory are moved over at the start of the next write, and each move and each finished write
 * triggers a synchronous scan. Both directories sit under a storage root chosen once at class
 * load: external storage when it is mounted and writable, otherwise the app's data directory.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.os.Environment;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.model.TempFileInfo;
import com.welvodor.breader.commonlib.statistics.EventStatistics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 广告API行为日志上报上报组件
 *
 */
public class ApiAdLogWriter {

    /**
     * api广告日志目录
     */
    public static final String API_AD_LOG_DIRECTORY_PATH = getStorageRoot() + "/api_ad_error_log/";
    // 广告api日志目录文件
    private static final File logDirectory = new File(API_AD_LOG_DIRECTORY_PATH);
    // 临时目录(用来写数据优先落地的)
    private static final String tempDirectory = getStorageRoot() + "/api_ad_temp_error_log/";

    private static volatile ApiAdLogWriter instance;

    /**
     * 构造方法私有化
     */
    private ApiAdLogWriter() {
    }

    public static ApiAdLogWriter getInstance() {
        if (instance == null) {
            synchronized (ApiAdLogWriter.class) {
                if (instance == null) {
                    instance = new ApiAdLogWriter();
                }
            }
        }
        return instance;
    }

    public void contentWrite(String content) {
        TempFileInfo tempFile = null;
        try {
            // This runs before the blank check, and it also creates the temp directory that
            // createTempFile relies on.
            moveAllTempFiles();
            if (CommonUtils.isBlank(content)) {
                return;
            }
            tempFile = createTempFile();
            if (tempFile == null) {
                return;
            }
            RandomAccessFile file = tempFile.getRandomFile();
            // getBytes uses the platform default charset, UTF-8 on Android, which matches the
            // UTF-8 decoding the reporter uses when it reads the file back.
            file.write(content.getBytes());
            // 文件最新追加的位置
            long pointer = file.getFilePointer();
            if (pointer <= 0) {
                return;
            }
            // The file is closed before the rename, so the file that is moved already holds the
            // full record.
            closeQuietly(file);
            tempFile.setRandomFile(null);
            // Moves the finished file into the log directory under the same name; the scan that
            // follows runs on this thread, so contentWrite returns only after the whole log
            // directory has been processed.
            renameTempFile(tempFile.getFileName());
            // 主动推送本地日志同步检测
            ApiAdLogReporter.getInstance().onCheckLocalAPIAdLog();
        } catch (Throwable e) {
            e.printStackTrace();
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_FILE_WRITE_EXCEPTION", "apiWriteLogException", e.getMessage());
        }
    }

    private void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 创建一个临时文件
    private TempFileInfo createTempFile() {
        TempFileInfo tempFileInfo = null;
        try {
            // The name always uses index 0, so if a file with that name already exists in the same
            // millisecond it is reused and overwritten from offset 0 because of the seek below.
            String name = buildFileName(0);
            File tempFile = new File(tempDirectory + name);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            RandomAccessFile randomFile = new RandomAccessFile(tempFile, "rw");
            randomFile.seek(0);
            tempFileInfo = new TempFileInfo();
            tempFileInfo.setRandomFile(randomFile);
            tempFileInfo.setFileName(name);
        } catch (Throwable e) {
            e.printStackTrace();
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_CREATE_FILE_EXCEPTION", "api_exception", e.getMessage());
        }
        // Returns null on any failure, and contentWrite then skips the write.
        return tempFileInfo;
    }

    /**
     * 移动所有临时文件
     */
    private void moveAllTempFiles() {
        File tempDir = new File(tempDirectory);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File[] files = tempDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            // Moved files get fresh names built with the loop index; e.g. three leftover files
            // moved within one millisecond become ad_api_<ms>_0, _1 and _2.
            files[i].renameTo(new File(API_AD_LOG_DIRECTORY_PATH + buildFileName(i)));
            // 主动推送本机日志同步检测
            ApiAdLogReporter.getInstance().onCheckLocalAPIAdLog();
        }
    }

    /**
     * 文件重命名
     */
    private void renameTempFile(String fileName) {
        try {
            File file = new File(tempDirectory + fileName);
            if (file.exists()) {
                if (!logDirectory.exists()) {
                    logDirectory.mkdirs();
                }
                file.renameTo(new File(API_AD_LOG_DIRECTORY_PATH + fileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_FILE_RENAME_EXCEPTION", "api_exception", e.getMessage());
        }
    }

    private String buildFileName(int index) {
        return "ad_api_" + System.currentTimeMillis() + "_" + index;
    }

    private static String getStorageRoot() {
        String state = Environment.getExternalStorageState();
        // Falls back to <data>/data/<package name> when external storage is not mounted or cannot
        // be written.
        if (!Environment.MEDIA_MOUNTED.equals(state) || !Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getDataDirectory() + "/data/" + CommonUtils.getPackageName();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
