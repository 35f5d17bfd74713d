package com.welvodor.breader.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrevia.common.utils.CommonUtils;

/**
 * Glide shortcuts for ad images with rounded corners and round avatars. A load for an activity
 * that is already finishing or destroyed is skipped, as Glide refuses it.
 */
public class GlideUtils {

    /** Loads the image url into the view with corners rounded by 4dp. */
    public static void displayRoundImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(url)
                .bitmapTransform(new RoundedCornersTransformation(context, CommonUtils.dipToPixel(4), 0))
                .into(imageView);
    }

    /** Loads the avatar url into the view cut to a circle. */
    public static void displayCircleAvater(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(url)
                .bitmapTransform(new GlideCircleTransform(context))
                .into(imageView);
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
