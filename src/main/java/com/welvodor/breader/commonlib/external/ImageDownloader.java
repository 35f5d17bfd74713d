package com.welvodor.breader.commonlib.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevia.common.network.RemoteRequester;

import java.io.File;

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
        try {
            new RemoteRequester().doDownloadFile(url, temp.getPath(), 0, 0, null, null);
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
        // The folder is made by the download itself.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsoluteFile(), "breader");
        return new File(dir, name);
    }

    private void fail() {
        if (listener != null) {
            listener.onDownLoadFailed();
        }
    }
}
