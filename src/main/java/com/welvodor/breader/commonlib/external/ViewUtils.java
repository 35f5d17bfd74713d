/*
 * Applies selected/unselected visuals to views, checks whether files exist, and starts image
 * downloads on a background thread. Background images come from local files and are only applied
 * when both load. Text colours switch on the view's selected state through a two-entry
 * ColorStateList.
 */
package com.welvodor.breader.commonlib.external;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.welvodor.breader.commonlib.external.ImageDownloader.DownloadListener2;

import java.io.File;

/**
 * 工具类
 *
 */
@NBSInstrumented
public class ViewUtils {

    /**
     * Overwritten by each successful setBackGround call, so they hold only the most recent pair.
     */
    private static Drawable selectedDrawable;
    private static Drawable unselectedDrawable;
    public static long delayTime = 1000;

    /**
     * States are matched in order: a selected view gets selectedColor, and every other state gets
     * normal.
     */
    private static ColorStateList createColorStateList(int selectedColor, int normal) {
        int[] colors = new int[]{selectedColor, normal};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_selected};
        return new ColorStateList(states, colors);
    }

    /**
     * Returns false for a null or empty path and otherwise reports whether anything exists at that
     * path, whether a file or a directory.
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;

    }

    /**
     * The listener ignores every callback, so the image is fetched on a new thread and no result
     * is passed back to the caller.
     */
    public static void onDownLoad(String url, Context context) {
        ImageDownloader downloader = new ImageDownloader(context, url, new DownloadListener2() {

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
            }

            @Override
            public void onDownLoadSuccess(String url, String localFilePath) {
            }

            @Override
            public void onDownLoadFailed() {
            }
        });
        new Thread(downloader).start();

    }


    /**
     * Leaves the view untouched when either path is empty or either image fails to load, so a
     * half-set background never appears.
     */
    public static void setBackGround(ImageView view, String normalPath, String selectedPath) {
        if (view == null || TextUtils.isEmpty(normalPath) || TextUtils.isEmpty(selectedPath)) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        Bitmap unselectedBitmap = loadBitmap(normalPath);
        Bitmap selectedBitmap = loadBitmap(selectedPath);
        if (unselectedBitmap != null && selectedBitmap != null) {
            unselectedDrawable = new BitmapDrawable(unselectedBitmap);
            selectedDrawable = new BitmapDrawable(selectedBitmap);
            drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            drawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * setTextColor
     *
     * @param selectColor   selectColor
     * @param defaultColor  defaultColor
     * @param tv            tv
     * @param selectedPath selectedPath
     */
    public static void setTextColor(int selectColor, int defaultColor, TextView tv, String selectedPath) {
        // The text shown is the selectedPath string itself; an empty value hides the view instead.
        ColorStateList colorList = ViewUtils.createColorStateList(selectColor, defaultColor);
        if (tv == null) {
            return;
        }
        // 为空
        if (TextUtils.isEmpty(selectedPath)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(selectedPath);
            tv.setTextColor(colorList);
        }
    }

    /**
     * Returns null when the path is empty, storage is not mounted, or the file does not exist;
     * otherwise returns whatever the file decodes to.
     */
    private static Bitmap loadBitmap(String imgPath) {
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0 && StorageUtils.isMount() && new File(imgPath).exists()) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath);
        }
        return bitmap;
    }
}
