package com.welvodor.breader.commonlib.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (a home tab icon) into Pictures/breader under the last segment of its URL,
 * where HomeTabController looks for it, and tells the listener the bitmap and the file. Run it
 * on a background thread.
 */
public class ImageDownloader implements Runnable {

    /**
     * Outcome of an ImageDownloader: the decoded picture, then its URL and local file; or a
     * failure.
     */
    public interface DownloadListener2 {
        void onDownLoadSuccess(Bitmap bitmap);

        void onDownLoadSuccess(String url, String localFilePath);

        void onDownLoadFailed();
    }

    private final String url;
    private final DownloadListener2 listener;

    /** context is not needed: the folder is the shared Pictures folder. */
    public ImageDownloader(Context context, String url, DownloadListener2 listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        File target = getTargetFile();
        if (target == null || !StorageUtils.isMount()) {
            fail();
            return;
        }
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail();
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(temp.getPath());
            // Only a readable picture is kept; the partial or broken file is removed.
            if (bitmap == null || !temp.renameTo(target)) {
                temp.delete();
                fail();
                return;
            }
            if (listener != null) {
                listener.onDownLoadSuccess(bitmap);
                listener.onDownLoadSuccess(url, target.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            fail();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Pictures/breader/<last path segment of the URL>; null for a URL without a file name. */
    private File getTargetFile() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsoluteFile(), "breader");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    private void fail() {
        if (listener != null) {
            listener.onDownLoadFailed();
        }
    }
}
