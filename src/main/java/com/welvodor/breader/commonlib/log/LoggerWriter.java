/*
 * Buffers log strings in a bounded static queue and appends them to a timestamp-named file in
 * temp_log, using one shared single-thread executor. After each write the file is checked against
 * an age limit and a size limit from AppStaticConfigManager. A file that passes either limit is
 * moved into bk_log, loggerReader is asked to scan, and a fresh file is opened. On its first use,
 * the leftover files in temp_log are moved to bk_log the same way.
 */
package com.welvodor.breader.commonlib.log;

import android.os.Environment;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.statistics.EventStatistics;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Describe:日志写入文件
 */

public class LoggerWriter {

    private static LoggerWriter sWriter;
    /**
     * The capacity of 10000 is set in the static block, and put() blocks callers once it is full.
     */
    public static LinkedBlockingQueue<String> sLogQueue;
    /**
     * Each write task drains at most this many entries, so with 1 every queued string costs one
     * task.
     */
    public static final int SINGLE_WRITE_SIZE = 1;
    /**
     * All file work (writeLog and firstCheck) runs on this single thread, which keeps mRandomFile
     * and mFileName touched by one thread only.
     */
    private static ExecutorService sWriteThread;
    /**
     * bk_log holds finished files that are ready to report, while temp_log holds the file
     * currently being written.
     */
    public static final String LOG_DIRECTORY_PATH = getLogRootPath() + "/bk_log/";
    public static final String LOG_TEMP_DIRECTORY_PATH = getLogRootPath() + "/temp_log/";
    /**
     * Compared with the file pointer, so this is a byte count.
     */
    private long FILE_SIZE = AppStaticConfigManager.getInstance().getLogReportSize();
    /**
     * The config value is in seconds; for example, 30 becomes 30000 ms.
     */
    private int DEFAULT_RENAME_DELAY = AppStaticConfigManager.getInstance().getLogReportDelay() * 1000;
    /**
     * Holds the current file's creation time in ms. getFileWriter parses it back with Long.valueOf
     * to measure the file's age, so names must stay numeric.
     */
    public String mFileName = "" + System.currentTimeMillis();
    RandomAccessFile mRandomFile = null;
    private File mLogDir = new File(LOG_DIRECTORY_PATH);

    static {
        sLogQueue = new LinkedBlockingQueue<>(10000);
    }


    public static LoggerWriter getInstance() {
        if (sWriter == null) {
            synchronized (LoggerWriter.class) {
                if (sWriter == null) {
                    sWriter = new LoggerWriter();
                }
            }
        }
        return sWriter;
    }

    /**
     * Creates the executor on first use under the class lock, then queues one writeLog pass;
     * exceptions from scheduling are swallowed.
     */
    public void logWriter() {
        try {
            synchronized (LoggerWriter.class) {
                if (sWriteThread == null) {
                    sWriteThread = Executors.newSingleThreadExecutor();
                }
            }

            sWriteThread.execute(new Runnable() {
                @Override
                public void run() {
                    writeLog();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Blocks while the queue is full, then usually schedules one write pass per string.
     */
    public void contentWrite(String content) {
        try {
            sLogQueue.put(content);
            if (sLogQueue.size() < SINGLE_WRITE_SIZE) {
                return;
            }
            logWriter();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * On first use (mRandomFile null), getFileWriter moves the leftover temp files to bk_log and
     * opens a new file.
     */
    public void firstCheck() {
        try {
            synchronized (LoggerWriter.class) {
                if (sWriteThread == null) {
                    sWriteThread = Executors.newSingleThreadExecutor();
                }
            }
            sWriteThread.execute(new Runnable() {
                @Override
                public void run() {
                    getFileWriter(false);
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * When no file is open, it moves every file in temp_log to bk_log, calling scan after each
     * move, then opens a new file. Otherwise it rotates when the age or size limit is reached or
     * forceRename is set. For example, a file named 1000000 with a 30000 ms limit is rotated at
     * time 1030500, because 30500 >= 30000.
     */
    private RandomAccessFile getFileWriter(boolean forceRename) {
        if (mRandomFile == null) {
            File file = new File(LOG_TEMP_DIRECTORY_PATH);
            //判断文件夹是否存在,如果不存在就创建，否则不创建
            if (!file.exists()) {
                //通过file的mkdirs()方法创建目录中包含却不存在的文件夹
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!mLogDir.exists()) {
                        //通过file的mkdirs()方法创建目录中包含却不存在的文件夹
                        mLogDir.mkdirs();
                    }
                    // 这里重命名的是本地还没有上报的日志
                    files[i].renameTo(new File(LOG_DIRECTORY_PATH + files[i].getName()));
                    loggerReader.getInstance().scan();
                }
            }
            mFileName = createFile();
        } else {
            try {
                long size = mRandomFile.getFilePointer();
                long time = System.currentTimeMillis();
                if (time - Long.valueOf(mFileName) >= DEFAULT_RENAME_DELAY) {
                    renameDirectory();
                } else if (size >= FILE_SIZE || forceRename) {
                    renameDirectory();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mRandomFile;
    }

    /**
     * Closes the current file before moving it, then scans and opens the next file.
     */
    private void renameDirectory() {
        try {
            mRandomFile.close();

            File oldFile = new File(LOG_TEMP_DIRECTORY_PATH + mFileName);
            if (oldFile.exists()) {
                mLogDir.mkdirs();
                File newFile = new File(LOG_DIRECTORY_PATH + mFileName);
                oldFile.renameTo(newFile);
                // 将目录加到日志上报队列
                loggerReader.getInstance().scan();
            }

            mFileName = createFile();
        } catch (IOException e) {
            e.printStackTrace();
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_FILE_RENAME_EXCEPTION", "exception", e.getMessage());
        }
    }

    /**
     * Names the file by the current time in ms and opens it for writing at offset 0. The name is
     * returned even if opening fails.
     */
    private String createFile() {
        String filename = getNewFileName();
        try {
            File file = new File(LOG_TEMP_DIRECTORY_PATH + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            mRandomFile = new RandomAccessFile(file, "rw");
            mRandomFile.seek(0);
        } catch (IOException e) {
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_CREATE_FILE_EXCEPTION", "exception", e.getMessage());
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Rotates or opens the file first, drains one entry, and appends it as UTF-8. It checks again
     * after writing, so a file that has just crossed the size limit is moved straight away.
     */
    private void writeLog() {
        try {
            getFileWriter(false);
            List<String> list = new ArrayList<String>();
            sLogQueue.drainTo(list, SINGLE_WRITE_SIZE);
            int length = list.size();
            if (length == 0) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < length; i++) {
                buffer.append(list.get(i));
            }
            if (mRandomFile == null) {
                return;
            }
            mRandomFile.write(buffer.toString().getBytes("utf-8"));
            getFileWriter(false);
        } catch (FileNotFoundException e) {
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_FILE_WRITE_EXCEPTION", "exception", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            EventStatistics.onEvent(AppContext.globalContext, "DOWNLOAD_FILE_WRITE_EXCEPTION", "exception", e.getMessage());
            // After a write error, the file is force-rotated so the next pass writes to a fresh
            // one.
            getFileWriter(true);
            e.printStackTrace();
        }
    }

    private String getNewFileName() {
        long time = System.currentTimeMillis();
        return time + "";
    }

    /**
     * Uses the external storage root when it is mounted and writable, else the app's data
     * directory under /data/data. It is evaluated once, when the path constants are initialised.
     */
    private static String getLogRootPath() {
        File sdDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {//判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
            return sdDir.getPath();
        } else {
            sdDir = Environment.getDataDirectory();
            return sdDir + "/data/" + com.melrevia.common.utils.CommonUtils.getPackageName();
        }
    }
}
