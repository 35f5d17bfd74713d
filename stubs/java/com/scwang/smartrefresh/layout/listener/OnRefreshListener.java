// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves. It does no real work beyond what is written here.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the content was pulled down past the header and released.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
