package com.welvodor.breader.commonlib.ad.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.melrevia.common.network.RemoteRequester;
import com.melrevia.common.network.listener.DownloadListener2;
import com.welvodor.breader.commonlib.ad.callback.DownloadCallback;

import java.io.File;

/**
 * Downloads an APK that a web page offered into the public Downloads folder, under the URL's last
 * path segment (where the web page's download listener looks for it first). Executed with the
 * URL; the callback gets the progress (0 to 1) and the file, or the partial file on failure.
 */
public class ApkDownloadTask extends AsyncTask<String, Float, File> {
    private final DownloadCallback callback;
    private File targetFile;

    public ApkDownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... urls) {
        String url = urls[0];
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        targetFile = new File(downloadDir.getPath() + url.substring(url.lastIndexOf("/")));
        try {
            return new RemoteRequester().doDownloadFile(url, targetFile.getPath(), 0, 0, new DownloadListener2() {
                @Override
                public void uploadProgress(long progress, long max) {
                    if (max > 0) {
                        publishProgress((float) progress / max);
                    }
                }

                @Override
                public void success(Object response) {
                }

                @Override
                public void fail(String errorMsg) {
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            callback.onSuccess(file);
        } else {
            callback.onFailed(targetFile);
        }
    }
}
