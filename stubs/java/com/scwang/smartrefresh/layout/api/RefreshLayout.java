// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves. It does no real work beyond what is written here.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that can be pulled to refresh or to load more; the listeners get it to finish either.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
