// Stand-in for the pangle / bytedance ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a pangle (GroMore) native ad: a plain FrameLayout.
 */
public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
