package com.welvodor.breader.commonlib.ad.download;

import com.melrevia.common.network.RemoteRequester;
import com.melrevia.common.network.listener.DownloadListener2;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.adhelper.ApkUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads advertised APKs into FILE_PATH, each on its own background thread. A download can be
 * stopped and started again: it resumes from the bytes its record in the DownloadAnalyser says
 * are done. State changes and progress go to the DownloadHandler on the main thread.
 */
public class Downloader {
    /** Where downloaded APKs are stored, each under ApkUtils.getFileNameFromUrl of its URL. */
    public static final String FILE_PATH = CommonUtils.getRootPath() + "/breader/apk/";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final DownloadAnalyser analyser;
    private final DownloadHandler handler;
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final Map<String, RemoteRequester> running = new ConcurrentHashMap<>();
    private final Set<String> stopped = ConcurrentHashMap.newKeySet();
    private final Set<String> resumed = ConcurrentHashMap.newKeySet();

    public Downloader(DownloadAnalyser analyser, DownloadHandler handler) {
        this.analyser = analyser;
        this.handler = handler;
    }

    /** The stored record of the URL, or an empty one (size and bytes done 0) when there is none. */
    public DownloadInfo queryData(String url) {
        DownloadInfo info = analyser.query(url);
        if (info == null) {
            info = new DownloadInfo(ApkUtils.getFileNameFromUrl(url), url);
        }
        return info;
    }

    /** Forgets the URL's download: its record and its file. */
    public void deleteData(String url) {
        analyser.delete(url);
        new File(FILE_PATH + ApkUtils.getFileNameFromUrl(url)).delete();
    }

    /**
     * Registers a download to be started with start(url). A stored unfinished download of the same
     * URL whose file is still there is taken over, so it resumes.
     */
    public void addTask(DownloadInfo info) {
        DownloadInfo stored = analyser.query(info.getUrl());
        File file = new File(FILE_PATH + info.getFileName());
        if (stored != null && stored.getFinished() > 0 && file.length() >= stored.getFinished()) {
            info.setLength(stored.getLength());
            info.setFinished(stored.getFinished());
        } else {
            info.setFinished(0);
            analyser.save(info);
        }
        tasks.put(info.getUrl(), info);
        handler.sendEmptyMessage(DownloadHandler.MSG_IDLE);
    }

    /** Starts or continues the registered download of the URL; nothing if it is running already. */
    public synchronized void start(final String url) {
        final DownloadInfo info = tasks.get(url);
        if (info == null) {
            return;
        }
        if (running.containsKey(url)) {
            // A stopped transfer still unwinding: continue once it has ended.
            if (stopped.contains(url)) {
                resumed.add(url);
            }
            return;
        }
        final RemoteRequester requester = new RemoteRequester();
        running.put(url, requester);
        stopped.remove(url);
        handler.sendEmptyMessage(info.getFinished() > 0 ? DownloadHandler.MSG_CONTINUE : DownloadHandler.MSG_START);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(requester, info);
            }
        });
    }

    /** Pauses the URL's download; start(url) continues it. */
    public synchronized void stop(String url) {
        RemoteRequester requester = running.get(url);
        if (requester == null) {
            return;
        }
        resumed.remove(url);
        if (!stopped.add(url)) {
            return;
        }
        requester.cancel();
        handler.sendEmptyMessage(DownloadHandler.MSG_PAUSE);
    }

    private void download(RemoteRequester requester, final DownloadInfo info) {
        final String url = info.getUrl();
        String path = FILE_PATH + info.getFileName();
        try {
            requester.doDownloadFile(url, path, info.getFinished(), info.getLength(), new DownloadListener2() {
                private int lastPercent = -1;

                @Override
                public void uploadProgress(long progress, long max) {
                    info.setFinished((int) progress);
                    info.setLength((int) max);
                    int percent = max > 0 ? (int) (progress * 100 / max) : 0;
                    // One record write and one message per percent keeps the main thread calm.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        analyser.save(info);
                        handler.obtainMessage(DownloadHandler.MSG_PROGRESS, info.getLength(), info.getFinished()).sendToTarget();
                    }
                }

                @Override
                public void success(Object response) {
                    if (response instanceof File) {
                        int size = (int) ((File) response).length();
                        info.setLength(size);
                        info.setFinished(size);
                    }
                    analyser.save(info);
                    handler.obtainMessage(DownloadHandler.MSG_PROGRESS, info.getLength(), info.getFinished()).sendToTarget();
                    handler.sendEmptyMessage(DownloadHandler.MSG_FINISH);
                }

                @Override
                public void fail(String errorMsg) {
                }
            }, null);
        } catch (Exception e) {
            analyser.save(info);
            // A stop cancels the transfer, which ends here too; it was reported as a pause.
            if (!stopped.contains(url)) {
                handler.sendEmptyMessage(DownloadHandler.MSG_FAIL);
            }
        } finally {
            synchronized (this) {
                running.remove(url, requester);
                stopped.remove(url);
                if (resumed.remove(url)) {
                    start(url);
                }
            }
        }
    }
}
