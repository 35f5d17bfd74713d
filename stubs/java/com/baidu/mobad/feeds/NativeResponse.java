// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobad.feeds;

import android.content.Context;

/**
 * One Baidu native ad as made by {@link BaiduNative}: a title, a description and an image url
 * ("" for none). It never expires.
 */
public class NativeResponse {
    private final String title;
    private final String desc;
    private final String imageUrl;

    NativeResponse(String title, String desc, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Always true: the ad was made locally and does not expire.
     */
    public boolean isAdAvailable(Context context) {
        return true;
    }
}
