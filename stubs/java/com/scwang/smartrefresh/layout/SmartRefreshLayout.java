// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves. It does no real work beyond what is written here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling content view. Pulled down while the content is at its top, it shows the
 * header and, once released past the trigger distance, tells the refresh listener; pulled up
 * while the content is at its end, it shows the footer and tells the load-more listener. Each
 * stays until the listener's work calls finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /** +1 while pulled down for a refresh, -1 while pulled up to load more, 0 otherwise. */
    private int dragging;
    private final int touchSlop;
    private final int triggerDistance;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub stacks header, content and footer in a vertical LinearLayout; the library's
        // SmartRefreshLayout is a plain ViewGroup that lays them out itself.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes all the room the header and footer leave.
        View content = getContent();
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            content.setLayoutParams(params);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragDirection(ev.getY() - downY);
                return dragging != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    dragging = dragDirection(ev.getY() - downY);
                }
                // Only the header or footer text and visibility follow the finger; the content
                // never moves. The library instead drags the content and header or footer along
                // with the pull and animates them back.
                showPullState(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                release(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                hideIdle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Which pull a move of dy starts: down at the content's top, up at its end, or none. */
    private int dragDirection(float dy) {
        if (refreshing || loading || Math.abs(dy) < touchSlop) {
            return 0;
        }
        View content = getContent();
        if (dy > 0 && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < 0 && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    private void showPullState(float dy) {
        boolean past = Math.abs(dy) >= triggerDistance;
        if (dragging > 0 && header != null) {
            header.setVisibility(VISIBLE);
            header.setText(past ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING);
        } else if (dragging < 0 && footer != null) {
            footer.setVisibility(VISIBLE);
            footer.setText(past ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLING);
        }
    }

    private void release(float dy) {
        int pulled = dragging;
        dragging = 0;
        if (pulled > 0 && dy >= triggerDistance) {
            refreshing = true;
            if (header != null) {
                header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (pulled < 0 && -dy >= triggerDistance) {
            loading = true;
            if (footer != null) {
                footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            hideIdle();
        }
    }

    private void hideIdle() {
        if (header != null && !refreshing) {
            header.setVisibility(GONE);
        }
        if (footer != null && !loading) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header disappears at once here; the library scrolls it back out with an animation.
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loading) {
                        footer.setVisibility(GONE);
                    }
                }
            }, footer.getFinishDuration());
        }
        return this;
    }
}
