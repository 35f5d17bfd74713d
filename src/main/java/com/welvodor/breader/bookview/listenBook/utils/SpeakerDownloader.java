package com.welvodor.breader.bookview.listenBook.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the pack of a local speaker (the speaker page's JSON names it and its "url") into
 * the app's files, telling the listener the progress in percent and the end; a finished pack's
 * speaker is added to the user's speakers. A paused download starts again from the beginning
 * when resumed.
 */
public class SpeakerDownloader {

    /** Told about each download, by the speaker JSON that started it (the tag). */
    public interface DownloadListener {
        void onSuccess(String tag);

        void onError(String tag);

        void onProgress(int progress, String tag);
    }

    private static final SpeakerDownloader INSTANCE = new SpeakerDownloader();

    /** The running or paused download of each speaker, by name. */
    private final Map<String, Task> tasks = new HashMap<>();
    private volatile DownloadListener listener;

    public static SpeakerDownloader getInstance() {
        return INSTANCE;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Starts downloading the speaker's pack; false when the JSON names no speaker or pack. */
    public synchronized boolean download(String param) {
        try {
            JSONObject speaker = new JSONObject(param);
            String name = speaker.optString("name");
            String url = speaker.optString("url");
            if (name.isEmpty() || url.isEmpty()) {
                return false;
            }
            Task running = tasks.get(name);
            if (running != null && !running.paused) {
                return true;
            }
            Task task = new Task(name, url, param);
            tasks.put(name, task);
            new Thread(task, "speaker-download-" + name).start();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Stops the speaker's running download; false when none runs. */
    public synchronized boolean pause(String param) {
        Task task = tasks.get(nameOf(param));
        if (task == null || task.paused) {
            return false;
        }
        task.paused = true;
        return true;
    }

    /** Starts the speaker's paused download again; false when none is paused. */
    public synchronized boolean resume(String param) {
        Task task = tasks.get(nameOf(param));
        if (task == null || !task.paused) {
            return false;
        }
        tasks.remove(task.name);
        return download(task.param);
    }

    private static String nameOf(String param) {
        try {
            return new JSONObject(param).optString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    private synchronized void finished(Task task) {
        if (tasks.get(task.name) == task) {
            tasks.remove(task.name);
        }
    }

    private class Task implements Runnable {
        final String name;
        final String url;
        final String param;
        volatile boolean paused;

        Task(String name, String url, String param) {
            this.name = name;
            this.url = url;
            this.param = param;
        }

        @Override
        public void run() {
            File pack = TtsListenUtils.getSpeakerPackFile(name);
            File part = new File(pack.getPath() + "." + Thread.currentThread().getId() + ".part");
            HttpURLConnection connection = null;
            try {
                pack.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (paused) {
                            part.delete();
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress && listener != null) {
                            lastProgress = progress;
                            listener.onProgress(progress, param);
                        }
                    }
                }
                if (!part.renameTo(pack)) {
                    throw new IOException("cannot keep " + pack);
                }
                finished(this);
                TtsListenUtils.addSpeaker(param);
                if (listener != null) {
                    listener.onSuccess(param);
                }
            } catch (IOException e) {
                part.delete();
                finished(this);
                if (listener != null) {
                    listener.onError(param);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
