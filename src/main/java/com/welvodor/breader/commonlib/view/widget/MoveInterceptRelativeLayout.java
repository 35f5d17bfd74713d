package com.welvodor.breader.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout for ad layers over the reader page: a horizontal swipe across it is taken from
 * its children (taps still reach them) and, when the finger lifts, reported through
 * TouchListener.onOut with the direction, so the layer can slide out that way.
 */
public class MoveInterceptRelativeLayout extends RelativeLayout {

    /** Told when a horizontal swipe over the layout ends. */
    public interface TouchListener {
        /** isRight is true for a swipe to the right, false for one to the left. */
        void onOut(boolean isRight);
    }

    private final int touchSlop;
    private TouchListener touchListener;
    private float downX;
    private float downY;

    public MoveInterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public MoveInterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A horizontal move beyond the slop is a swipe: the layout takes the rest of it.
                if (dx > touchSlop && dx > dy) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A layer that is not clickable lets a touch on its empty area through to the page beneath.
                return isClickable();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
                        && touchListener != null) {
                    touchListener.onOut(dx > 0);
                }
                return true;
            default:
                return true;
        }
    }
}
