// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves. It does no real work beyond what is written here.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header shown above the content while it is pulled down and refreshing: one line of text
 * telling the state, in the words set on the static fields.
 */
public class ClassicsHeader extends TextView {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing";
    public static String REFRESH_HEADER_LOADING = "Loading";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh done";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /** The 1.x header can also show when it last refreshed; this one never does. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        return this;
    }
}
