/*
 * Draws a native ad as a single page block: a full-screen-width background band, an ad badge, a
 * title, a call-to-action pill, a description line and a close icon. When BookViewManager reports
 * cover-mask mode, a dark overlay is drawn over all of it. The close icon bitmap, and the
 * cover-mask state it was loaded for, are static and shared by every instance; the constructor
 * reloads them when that state changes. draw records closeRect and buttonRect, so isInCloseRegion
 * and onAdClick only see real areas after a draw. Clicks and exposures are routed by the ad's
 * advertiser id: either the ad is bound to the parent view, or its own callbacks run and a
 * statistic is logged.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.adhelper.AdExposureRecorder;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 自定义书籍广告
 */

@NBSInstrumented
public class AdBlock extends LayoutBlock {
    /**
     * Set to null by clean(); after that, draw, onAdClick and onAdExposure do nothing.
     */
    private CachedNativeAd nativeAd = null;
    /**
     * Shared by all instances. While it is null, draw skips the close button and closeRect keeps
     * whatever value it had before.
     */
    private static Bitmap closeIcon;
    /**
     * The cover-mask state the cached closeIcon was decoded for; the constructor compares it with
     * the current state to detect a switch.
     */
    private static boolean nightMode;
    /**
     * Shown instead of the ad title when the title is empty or equals the description.
     */
    private static String defaultTitle = "写书不易，广告收入将用于支付作者稿费";
    /**
     * 关闭按钮区域
     */
    private RectF closeRect = new RectF();
    /**
     * Area of the call-to-action pill from the last draw; onAdClick tests touches against it. It
     * stays empty until the first draw.
     */
    private RectF buttonRect = new RectF();
    /**
     * Reloads the shared icon when none is cached or the cover-mask state has changed. If the
     * config check has not completed, the icon stays null, and draws omit it until a later
     * instance loads it.
     */
    public AdBlock(CachedNativeAd ad) {
        nativeAd = ad;
        if(closeIcon == null || BookViewManager.ismIsCoverMaskAD() != (nightMode)) {
            nightMode = BookViewManager.ismIsCoverMaskAD();
            closeIcon = null;
            if (AppConfigManager.getInstance().isCheckCompleted()) {
                loadCloseIcon();
            }
        }
    }

    /**
     * Returns text unchanged if it fits width. Otherwise breakText counts how many leading
     * characters fit, one of them is dropped and "..." is appended: if 20 characters fit, the
     * first 19 are kept plus the dots.
     */
    private static String ellipsize(String text, float width, Paint textPaint) {
        if(textPaint.measureText(text) <= width) {
            return text;
        }

        int max = textPaint.breakText(text,0, text.length(), true, width, null);
        return text.substring(0,max - 1) + "...";
    }

    @Override
    public LayoutBlock cloneBlock() {
        // No copy is made; callers get null.
        return null;
    }

    @Override
    public void clean() {
        // Destroys the native ad and drops the reference; a second call does nothing.
        if(nativeAd !=null) {
            nativeAd.adDestroy();
            nativeAd = null;
        }
    }

    /**
     * Intentionally empty, because ad clicks go through onAdClick, which needs the parent view and
     * the touch point.
     */
    @Override
    public void click() {

    }

    @Override
    public void draw(Canvas cv, Paint paint) {
        if(nativeAd == null){
            return;
        }
        int picMargin = CommonUtils.dipToPixel(8);
        int frame = CommonUtils.dipToPixel(28);
        Paint adPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background colour depends on the cover-mask state.
        if(BookViewManager.ismIsCoverMaskAD()){
            adPaint.setColor(Color.parseColor("#242424"));
        }else{
            adPaint.setColor(Color.parseColor("#60ffffff"));
        }

        Paint thinBmpPaint = new Paint(paint);
        thinBmpPaint.setAntiAlias(true);

        // src is reused as a scratch rectangle: first the full-width background band spanning the
        // block's height, then the image area, the badge and the button.
        RectF src = new RectF();
        src.left = 0;
        src.top = getY();
        src.right = CommonUtils.getScreenWidth();
        src.bottom = getY() + getHeight();
        // 绘制背景
        cv.drawRect(src, adPaint);

        // 广告图片区域
        float top = getY() + frame;
        // The image area is inset by frame (28dp) at the top and bottom; it only serves as the
        // anchor for the badge below.
        src.top = getY() + frame;
        src.bottom = top + (getHeight() - 2 * frame);
        src.left = getX();
        src.right = getX() + getWidth();

        // 绘制广告图标
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(AppContext.globalContext.getResources(), R.mipmap.ic_ad_hint);
        int offset = CommonUtils.dipToPixel(5.0f);
        src.right -= offset;
        src.bottom -= offset;
        src.left = src.right - bmp.getWidth();
        src.top = src.bottom - bmp.getHeight();
        cv.drawBitmap(bmp, null, src, thinBmpPaint);

        // 绘制标题
        String title;
        // Uses defaultTitle at 12dp when the title is empty or duplicates the description, and the
        // ad title at 13dp otherwise; both branches use the same grey.
        if (TextUtils.isEmpty(nativeAd.getTitle()) || nativeAd.mTitle.equals(nativeAd.mDesc)) {
            title = defaultTitle;
            adPaint.setTextSize(CommonUtils.dipToPixel(12));
            if(BookViewManager.ismIsCoverMaskAD()){
                adPaint.setColor(Color.parseColor("#666666"));
            }else {
                adPaint.setColor(0xff666666);
            }
        } else {
            title = nativeAd.getTitle();
            adPaint.setTextSize(CommonUtils.dipToPixel(13));
            if(BookViewManager.ismIsCoverMaskAD()){
                adPaint.setColor(Color.parseColor("#666666"));
            }else {
                adPaint.setColor(0xff666666);
            }
        }
        float pos_x = getX();
        // 70dp is kept free on the right so the title, drawn on the bottom row, does not reach the
        // call-to-action pill.
        float width = getWidth() - CommonUtils.dipToPixel(70);

        // The title baseline sits 8dp above the block's bottom edge.
        float pos_y = getY() + getHeight() - CommonUtils.dipToPixel(8.0f);
        cv.drawText(ellipsize(title, width, adPaint), pos_x, pos_y, adPaint);

        //绘制行动按钮
        String buttonText = nativeAd.getBtnDesc();
        adPaint.setTextSize(CommonUtils.dipToPixel(10));
        adPaint.setColor(Color.WHITE);
        // The pill is the text width plus 8dp of padding on each side. It is right-aligned to the
        // block, 20dp tall, and its bottom sits 4dp above the block's bottom.
        float buttonTextWidth = adPaint.measureText(buttonText) + 2 * CommonUtils.dipToPixel(8);
        float buttonHeight = CommonUtils.dipToPixel(20);
        src.right = getX() + getWidth();
        src.left = src.right - buttonTextWidth;
        src.bottom = getY() + getHeight() - CommonUtils.dipToPixel(4);
        src.top = src.bottom - buttonHeight;
        adPaint.setColor(0xff4A90E2);
        cv.drawRoundRect(src, 10, 10, adPaint);
        // A copy is kept so onAdClick can hit-test the pill after src has been reused.
        buttonRect = new RectF(src);

        adPaint.setTextSize(CommonUtils.dipToPixel(10));
        adPaint.setColor(Color.WHITE);
        // The button text starts after the 8dp left padding, with its baseline 6dp above the
        // pill's bottom.
        cv.drawText(buttonText, src.left + CommonUtils.dipToPixel(8), src.bottom - CommonUtils.dipToPixel(6), adPaint);

        //绘制广告文案
        String text = nativeAd.mDesc.trim();
        if(TextUtils.isEmpty(text)){
            text = nativeAd.getTitle().trim();
        }

        if (!TextUtils.isEmpty(text)) {
            adPaint.setTextSize(CommonUtils.dipToPixel(12.0f));
            if(BookViewManager.ismIsCoverMaskAD()){
                adPaint.setColor(Color.parseColor("#ACACAC"));
            }else {
                adPaint.setColor(0xff333333);
            }
            pos_x = getX();
            width = getWidth() - CommonUtils.dipToPixel(45);

            pos_y = getY() + CommonUtils.dipToPixel(20.0f);
            cv.drawText(ellipsize(text,width, adPaint), pos_x, pos_y,adPaint);
        }

        // 绘制右上角删除按钮
        int deleteButtonOffset = CommonUtils.dipToPixel(14.0f);
        // The close icon sits in the top-right corner, 5dp below the block top, and closeRect is
        // updated to match it.
        if (closeIcon != null) {
            closeRect.right = getX() + getWidth();
            closeRect.left = closeRect.right - closeIcon.getWidth();
            closeRect.top = getY() + CommonUtils.dipToPixel(5.0f);
            closeRect.bottom = closeRect.top + closeIcon.getHeight();
            cv.drawBitmap(closeIcon, null, closeRect, thinBmpPaint);
        }


        // The overlay is drawn last so it darkens everything drawn before it.
        if (BookViewManager.ismIsCoverMaskAD()) {
            drawMask(cv, adPaint);
        }

    }

    /**
     * Widens closeRect by 10dp on every side to make an easier target. Before any draw with an
     * icon, closeRect is empty at the origin, so the hit area is a 20dp square centred on (0,0).
     */
    public boolean isInCloseRegion(float x, float y) {
        int deleteButtonOffset = CommonUtils.dipToPixel(10);
        RectF deleteButtonRegion = new RectF();
        deleteButtonRegion.left = closeRect.left - deleteButtonOffset;
        deleteButtonRegion.right = closeRect.right + deleteButtonOffset;
        deleteButtonRegion.top = closeRect.top - deleteButtonOffset;
        deleteButtonRegion.bottom = closeRect.bottom + deleteButtonOffset;

        return deleteButtonRegion.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isInRegion(float x, float y) {
        // The hit area spans the full screen width rather than the block's own x range, matching
        // the drawn background band.
        final RectF region = new RectF(0, getY(), CommonUtils.getScreenWidth(), getY() + getHeight());
        return  region.contains(x, y);
    }

    @Override
    public boolean isClick() {
        // Reports the block as clickable, whereas ButtonBlock and ImageBlock return false.
        return true;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    /**
     * For advertiser id 4, a touch inside the pill from the last draw clicks the View stored as
     * the parent's tag, if there is one. Any other touch binds the ad to the parent and clicks the
     * parent. Ads from other advertisers handle the click themselves and a click statistic is
     * logged.
     */
    public void onAdClick(ViewGroup parent, float x, float y) {
        if (nativeAd != null) {
            if (nativeAd.adPosItem.advertiserId == 4) {
                if (buttonRect.contains(x, y) && parent.getTag() instanceof View) {
                    ((View) parent.getTag()).performClick();
                } else {
                    nativeAd.bindView(parent, 5);
                    parent.performClick();
                }
            } else {
                nativeAd.onNativeAdClick(parent);
                AdManager.adStatistics("AD_BOOKVIEW_CLICK", nativeAd.adPosItem);
            }
        }
    }

    /**
     * Advertiser ids 4 and 8 are bound to the parent view; all others report the exposure directly
     * and log a statistic. In every case the exposure is then recorded with AdExposureRecorder.
     */
    public  void  onAdExposure(ViewGroup parent) {
        if (nativeAd != null) {
            int advertiser = nativeAd.adPosItem.advertiserId;
            if (advertiser == 4 || advertiser == 8) {
                nativeAd.bindView(parent, 5);
            } else {
                nativeAd.onNativeAdExposure(parent);
                AdManager.adStatistics("AD_BOOKVIEW_EXPOSURE", nativeAd.adPosItem);
            }
            AdExposureRecorder.getInstance().recordExposuredAd(nativeAd.adPosItem);
        }
    }

    /**
     * Reuses the caller's paint, so it returns with a near-black colour and alpha 200 set. The
     * overlay covers the same full-width band as the background.
     */
    private void drawMask(Canvas cv, Paint paint) {
        paint.setColor(0xff0B0B0C);
        paint.setAlpha(200);
        RectF src = new RectF();
        src.left = 0;
        src.top = getY();
        src.right = CommonUtils.getScreenWidth();
        src.bottom = getY() + getHeight();
        cv.drawRect(src, paint);
    }

    /**
     * Does nothing if an icon is already cached, so the constructor clears closeIcon first to
     * force a reload. Picks the icon for the current cover-mask state and stores that state in
     * nightMode.
     */
    private static void loadCloseIcon() {
        if (closeIcon != null) {
            return;
        }

        if (BookViewManager.ismIsCoverMaskAD()) {
            closeIcon = NBSBitmapFactoryInstrumentation.decodeResource(AppContext.globalContext.getResources(), R.mipmap.ic_ad_close_night);
            nightMode = true;
        } else {
            closeIcon = NBSBitmapFactoryInstrumentation.decodeResource(AppContext.globalContext.getResources(), R.mipmap.ic_ad_close);
            nightMode = false;
        }
    }
}
