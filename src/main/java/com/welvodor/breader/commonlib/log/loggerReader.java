package com.welvodor.breader.commonlib.log;

import com.melrevia.common.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports the finished log files. LoggerWriter moves a file into LOG_DIRECTORY_PATH when it is
 * complete and then calls scan; each file there is posted to the server, oldest first, and
 * deleted once the server took it. After a failure the rest wait for the next scan.
 */
public class loggerReader {

    private static loggerReader sReader;
    private final ExecutorService mReportThread = Executors.newSingleThreadExecutor();

    public static loggerReader getInstance() {
        if (sReader == null) {
            synchronized (loggerReader.class) {
                if (sReader == null) {
                    sReader = new loggerReader();
                }
            }
        }
        return sReader;
    }

    /**
     * Queues one pass over the log directory on the reader's own thread.
     */
    public void scan() {
        mReportThread.execute(new Runnable() {
            @Override
            public void run() {
                reportFiles();
            }
        });
    }

    private void reportFiles() {
        File[] files = new File(LoggerWriter.LOG_DIRECTORY_PATH).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        CommonUtils.sortFileByCreateTime(files);
        final boolean[] failed = {false};
        for (File file : files) {
            String content = readFile(file);
            if (content == null) {
                continue;
            }
            if (content.isEmpty()) {
                file.delete();
                continue;
            }
            LoggerReporter.getInstance().logReport(file, content, new LoggerReporter.OnLogCallback() {
                @Override
                public void onReportFinish(File reported) {
                    reported.delete();
                }

                @Override
                public void onReportFail(File reported) {
                    failed[0] = true;
                }
            });
            if (failed[0]) {
                return;
            }
        }
    }

    /**
     * The file's text, or null when it can't be read (e.g. a folder).
     */
    private String readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
