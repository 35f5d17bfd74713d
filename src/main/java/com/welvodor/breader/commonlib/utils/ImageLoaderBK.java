package com.welvodor.breader.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from its URL into an image view with Glide, tied to the view's page.
 */
public class ImageLoaderBK {

    /** Loads url into imageView; skipped when the view's activity is finishing or destroyed. */
    public static void loadUrl(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
