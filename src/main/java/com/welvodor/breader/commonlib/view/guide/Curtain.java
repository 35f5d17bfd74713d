package com.welvodor.breader.commonlib.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A highlight guide over an activity: a dark curtain over the whole window with a hole over the
 * view given to with(), and the top layout placed just below that hole. A tap on the curtain
 * outside the top layout closes it.
 */
public class Curtain {

    private static final int MASK_COLOR = Color.parseColor("#B3000000");

    private final Activity activity;
    private View highlightView;
    private int topViewId;
    private CallBack callBack;

    public Curtain(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view left uncovered; it must be laid out when show() runs.
     */
    public Curtain with(View view) {
        highlightView = view;
        return this;
    }

    /**
     * The layout shown on the curtain, below the highlighted view.
     */
    public Curtain setTopView(int layoutId) {
        topViewId = layoutId;
        return this;
    }

    public Curtain setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Adds the curtain to the activity's window; nothing happens for a closing activity.
     */
    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Rect hole = new Rect();
        if (highlightView != null) {
            int[] location = new int[2];
            highlightView.getLocationInWindow(location);
            hole.set(location[0], location[1], location[0] + highlightView.getWidth(),
                    location[1] + highlightView.getHeight());
        }
        GuideView guideView = new GuideView(activity, hole, callBack);
        if (topViewId != 0) {
            View topView = LayoutInflater.from(activity).inflate(topViewId, guideView, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = hole.bottom;
            guideView.setTopView(topView, params);
        }
        decorView.addView(guideView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callBack != null) {
            callBack.onShow(guideView);
        }
    }

    /**
     * Told when the guide appears and when it is removed.
     */
    public interface CallBack {
        void onShow(IGuide guide);

        void onDismiss(IGuide guide);
    }

    /**
     * The curtain view: draws the mask around the hole and holds the top layout.
     */
    private static class GuideView extends FrameLayout implements IGuide {
        private final Rect hole;
        private final CallBack callBack;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private View topView;

        GuideView(Context context, Rect hole, CallBack callBack) {
            super(context);
            this.hole = hole;
            this.callBack = callBack;
            paint.setColor(MASK_COLOR);
            setWillNotDraw(false);
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGuide();
                }
            });
        }

        void setTopView(View view, LayoutParams params) {
            topView = view;
            addView(view, params);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Even-odd filling leaves the hole out of the full-size rectangle.
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!hole.isEmpty()) {
                path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public View findViewByIdInTopView(int id) {
            return topView == null ? null : topView.findViewById(id);
        }

        @Override
        public void dismissGuide() {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent == null) {
                return;
            }
            parent.removeView(this);
            if (callBack != null) {
                callBack.onDismiss(this);
            }
        }
    }
}
