/*
 * Renders reader pages into bitmaps on a Canvas and animates page turns with OpenGL, acting as its
 * own GLSurfaceView renderer that draws frames only when a render is requested. flushSrc asks the
 * PageListener for the previous, current and next ChapterPage, turns each into a full-page bitmap
 * through getScreenBitmap, and hands the three to the active FlipPage, which draws them in
 * onDrawFrame using three shared PageTextures. The touch handlers pick a flip direction through
 * canStartFlip and startFlip; a missing neighbour bitmap marks a chapter boundary, and on release
 * that becomes listener.flipChapter. When a flip completes, the FlipCallback rotates the three
 * bitmap slots, renders one new neighbour and notifies the listener on the main thread. The static
 * lock serialises changes to the bitmap slots and to flipPage.
 */
package com.welvodor.breader.bookview.view.bookView.pageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.bookview.view.block.BaseBlock;
import com.welvodor.breader.bookview.view.block.AdBlock;
import com.welvodor.breader.bookview.view.block.ChapterPage;
import com.welvodor.breader.bookview.view.block.Line;
import com.welvodor.breader.bookview.view.bookView.flipAnim.FlipCallback;
import com.welvodor.breader.bookview.view.bookView.flipAnim.FlipPage;
import com.welvodor.breader.bookview.view.bookView.flipAnim.HorizontalFlipPageImpl;
import com.welvodor.breader.bookview.view.bookView.flipAnim.SimulationFlipPageImpl;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;

import java.text.SimpleDateFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint({"SimpleDateFormat"})
public class PageView extends GLSurfaceView implements GLSurfaceView.Renderer {

    // Decoded once in the constructor and stamped at the top-right of a page image whenever the
    // listener reports a bookmark for that page.
    private Bitmap bookMarkBitmap = null;
    // Rendered image of the current page, owned by this view. It is recycled when flushSrc
    // replaces it or closeBookView runs, and finish() moves it into preBitmap or nextBitmap after
    // a flip.
    private Bitmap curBitmap = null;
    // Supplies the ChapterPage sources and receives flip notifications. flushSrc, finish,
    // onSurfaceChanged and the touch paths dereference it without a null check, so setListener
    // must run before they are used.
    protected PageListener listener;
    public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 自定义时间格式
    // Set by startFlip once a direction with an available neighbour has been chosen for the
    // current gesture, and reset on touch down. While it is true, canStartFlip returns at once, so
    // the direction cannot change in the middle of a gesture.
    public boolean isCreatBitmap = false;

    // 创建bitmap
    private Bitmap preBitmap;
    // A null neighbour slot means no page could be rendered on that side. startFlip reads that as
    // a chapter boundary rather than a page turn.
    private Bitmap nextBitmap;

    // True while a flip is being dragged or animated. It is set on touch up and by
    // animationDrawStart, and cleared on touch down, at a chapter boundary, in onPause, and 100 ms
    // after animationDrawEnd.
    public boolean isFlipPageAnimation = false;
    // Set by startFlip when the requested neighbour is missing. While it is set, onScroll and onUp
    // are skipped and mTouchEventUp calls listener.flipChapter instead.
    public boolean isChapterEnd = false;
    // Direction passed to flipChapter: true when the boundary was hit going forward, false going
    // backward.
    public boolean isFlipNextChapter = true;
    public FlipPage flipPage = null;

    // 翻页模式
    private FlipPage.FlipPageMode flipPageMode = FlipPage.FlipPageMode.SimulationFlipPage;

    // opengl texture
    private PageTexture bgTextureA, bgTextureB, bgTextureC;
    // Captured in onSurfaceChanged so that the runnable queued in onPause can delete textures. It
    // stays null until the surface has changed at least once.
    private GL10 gl = null;

    // 是否重画
    private boolean needsRepaint = false;

    // Decoded again on every drawMenuIcon call, choosing the night or day resource from the
    // current theme.
    private Bitmap menuIconBitmap;// 书籍的菜单按钮
    // Allocated once and rewritten with the icon bounds on each drawMenuIcon call.
    private RectF menuIconRect;// 菜单按钮的矩形区域

    // View handed to ad blocks on exposure and on block touch events; cleared by closeBookView.
    private ViewGroup adContainer;

    // Static and bound to the main looper. finish() posts the listener's flip notifications
    // through it so that they run on the main thread whatever thread calls finish.
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    // Notch height in pixels. It pushes the chapter title and the menu icon down below the cutout.
    public int topStatusBarHeight = 0;

    // Holds the paints, margins, font sizes, colours, page size and background bitmap.
    // closeBookView sets it to null, after which flushSrc returns false and the margin and font
    // setters do nothing.
    protected PageConfig pageConfig;

    // 10 dp in pixels. In horizontal mode a horizontal movement larger than this counts as a swipe
    // rather than a tap.
    private final int scrollThreshold = CommonUtils.dipToPixel(10);
    // X position at touch down, the baseline for the swipe distance measured in horizontal mode.
    private float touchDownX = 0;

    // Static, so it is shared by every PageView instance. It guards the bitmap slots and the
    // replacement of flipPage in flushSrc, flushSrcBg, initAnimation and finish.
    private static final byte[] lock = new byte[0];

    // The order matters here. pageConfig must exist before the textures take its bgColor and
    // before initAnimation reads srcWidth, srcHeight and getBgBitmap.
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // GLSurfaceView needs the renderer set before setRenderMode is called. With
        // RENDERMODE_WHEN_DIRTY, frames are drawn only after requestRender.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        topStatusBarHeight = DeviceScreenUtils.getNotchHeight(context);

        // 初始化页面配置
        pageConfig = new PageConfig(context);

        // 初始化其他参数
        bookMarkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bk_book_mark_icon_h);

        // All three textures are built with the same argument and start with the configured
        // background colour.
        bgTextureC = new PageTexture(20);
        bgTextureB = new PageTexture(20);
        bgTextureA = new PageTexture(20);
        bgTextureA.setBgColor(pageConfig.bgColor);
        bgTextureB.setBgColor(pageConfig.bgColor);
        bgTextureC.setBgColor(pageConfig.bgColor);
        menuIconRect = new RectF();

        // 初始化动画效果
        initAnimation();
    }

    /**
     * 关闭书籍
     */
    public void closeBookView() {
        // Releases the page bitmaps, the menu icon and the config. flipPage and the textures are
        // left in place.
        try {
            if (pageConfig != null) {
                pageConfig.onDestory();
                pageConfig = null;
            }
            if (preBitmap != null && !preBitmap.isRecycled()) {
                preBitmap.recycle();
                preBitmap = null;
            }
            if (nextBitmap != null && !nextBitmap.isRecycled()) {
                nextBitmap.recycle();
                nextBitmap = null;
            }
            if (curBitmap != null && !curBitmap.isRecycled()) {
                curBitmap.recycle();
                curBitmap = null;
            }
            if (menuIconBitmap != null) {
                menuIconBitmap.recycle();
                menuIconBitmap = null;
            }
            adContainer = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据
     */
    @SuppressWarnings("all")
    public boolean flushSrc() {
        if (pageConfig == null) {
            return false;
        }
        synchronized (lock) {
            // A null current page leaves the existing bitmaps and flipPage untouched.
            ChapterPage srcCur = listener.getCurSrc();
            if (srcCur == null) {
                return false;
            }
            // 刷新cur
            if (curBitmap != null && !curBitmap.isRecycled()) {
                curBitmap.recycle();
                curBitmap = null;
            }
            Bitmap curTmpBitmap;
            // getScreenBitmap returns null when drawing throws; the plain background bitmap is
            // shown in that case.
            curBitmap = getScreenBitmap(srcCur, true);
            if (curBitmap == null) {
                curTmpBitmap = pageConfig.getBgBitmap();
            } else {
                srcCur.getPercent();
                curTmpBitmap = curBitmap;
            }

            // 刷新next
            Bitmap nextTmpBitmap = null;
            // Next and previous each have their own try block, so a failure on one side leaves the
            // other side and the current page intact. A failed side keeps a null field, which
            // startFlip later reads as a chapter boundary.
            try {
                if (nextBitmap != null && !nextBitmap.isRecycled()) {
                    nextBitmap.recycle();
                    nextBitmap = null;
                }
                final ChapterPage srcNext = listener.getNextSrc();
                nextBitmap = getScreenBitmap(srcNext, true);
                nextTmpBitmap = nextBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nextTmpBitmap == null) {
                nextTmpBitmap = pageConfig.getBgBitmap();
            }
            // 刷新pre
            Bitmap preTmpBitmap = null;
            try {
                if (preBitmap != null && !preBitmap.isRecycled()) {
                    preBitmap.recycle();
                    preBitmap = null;
                }
                final ChapterPage src1 = listener.getPreSrc();
                preBitmap = getScreenBitmap(src1, true);
                preTmpBitmap = preBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (preTmpBitmap == null) {
                preTmpBitmap = pageConfig.getBgBitmap();
            }

            // The argument order is current, previous, next, matching the partial updates in
            // finish(). The fallbacks mean that null reaches here only if the background bitmap
            // itself is null.
            flipPage.setBitmap(curTmpBitmap, preTmpBitmap, nextTmpBitmap);
            // Passing true asks for a second frame after this one; see needsRepaint.
            requestRepaint(true);
        }
        return true;
    }



    /**
     * 刷新背景
     */
    public void flushSrcBg() {
        // Shows only the background, drawing it into one new bitmap that is passed for all three
        // slots. The page bitmap fields are not changed, so startFlip still sees the old
        // neighbours. It calls requestRender directly, so only one frame is requested.
        synchronized (lock) {
            try{
                bgTextureB.setBgColor(pageConfig.bgColor);
                Bitmap srcBitmap = Bitmap.createBitmap(pageConfig.srcWidth, pageConfig.srcHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(srcBitmap);
                drawBackground(canvas);
                flipPage.setBitmap(srcBitmap, srcBitmap, srcBitmap);
                requestRender();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Returns the shared page configuration, which is null after closeBookView.
    public PageConfig getPaint() {
        return pageConfig;
    }

    /**
     * 更新屏幕数据
     */
    public Bitmap getScreenBitmap(ChapterPage srcItem, boolean refreshBookMask) {
        // Each call allocates a new RGB_565 bitmap of srcWidth by srcHeight, and the caller owns
        // it. It returns null for a null page or when any drawing step throws. Layers are drawn in
        // order, so background, body text, title and menu icon, percent, battery and bookmark each
        // cover what came before.
        Bitmap bitmap = null;
        if (srcItem != null) {
            try {
                Bitmap screenBitmap = Bitmap.createBitmap(pageConfig.srcWidth, pageConfig.srcHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(screenBitmap);
                canvas.drawColor(pageConfig.bgColor, PorterDuff.Mode.CLEAR);

                drawBackground(canvas);
                drawContents(canvas, srcItem);
                drawTitle(canvas, srcItem);
                drawPercent(canvas, srcItem);
                // 画电池
                drawBattery(canvas);
                // Every call in this class passes true.
                if (refreshBookMask) {
                    drawBookMark(canvas, srcItem);
                }
                bitmap = screenBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // 画顶部标题
    private void drawTitle(Canvas canvas, ChapterPage src) {
        // The baseline sits below the menu bar when the menu button is enabled: notch + 44 dp +
        // topFontSize. For example, notch 80 px, 44 dp at density 3 = 132 px and a 36 px font give
        // a baseline of 248. Otherwise topMargin1 replaces the 44 dp.
        String chapterName = formatChapterName(src.getChapter().getChapterName());
        pageConfig.topPaint.setTextAlign(Paint.Align.LEFT);
        //需要展示顶部的菜单按钮才进行修改
        if (AppConfigManager.getInstance().isBookViewMenuBtnEnable()) {
            canvas.drawText(chapterName, pageConfig.marginLeft, CommonUtils.dipToPixel(44) + topStatusBarHeight + pageConfig.topFontSize, pageConfig.topPaint);
        } else {
            canvas.drawText(chapterName, pageConfig.marginLeft, topStatusBarHeight + pageConfig.topMargin1 + pageConfig.topFontSize, pageConfig.topPaint);
        }

        // The icon is painted into each page image, so it moves with the page during a flip.
        drawMenuIcon(canvas);
    }

    //需要展示顶部的菜单按钮才进行绘制
    private void drawMenuIcon(Canvas canvas) {
        // The icon is 52×20 dp, placed 20 dp from the left and 12 dp below the notch; the bitmap
        // is stretched into that rectangle.
        if (!AppConfigManager.getInstance().isBookViewMenuBtnEnable()) {
            return;
        }
        if (ThemeManager.isNight()) {
            menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.book_view_menu_icon_night);
        } else {
            menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.book_view_menu_icon);
        }
        if (menuIconRect != null && menuIconBitmap != null) {
            menuIconRect.left = CommonUtils.dipToPixel(20);
            menuIconRect.top = topStatusBarHeight + CommonUtils.dipToPixel(12);
            menuIconRect.right = menuIconRect.left + CommonUtils.dipToPixel(52);
            menuIconRect.bottom = menuIconRect.top + CommonUtils.dipToPixel(20);
            canvas.drawBitmap(menuIconBitmap, null, menuIconRect, pageConfig.bottomPaint);
        }
    }

    // 画背景
    private void drawBackground(Canvas canvas) {
        // The solid fill shows through when the background bitmap is missing or recycled. When the
        // bitmap exists, it is stretched over the whole page (a null source rect means the full
        // bitmap).
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setTextAlign(Paint.Align.LEFT);
        bgPaint.setColor(pageConfig.bgColor);
        canvas.drawRect(0, 0, pageConfig.srcWidth, pageConfig.srcHeight, bgPaint);

        Bitmap bgBitmap = pageConfig.getBgBitmap();
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, pageConfig.srcWidth, pageConfig.srcHeight), null);
        }
    }

    // 画内容
    private void drawContents(Canvas canvas, ChapterPage src) {
        // Each Line draws itself at its own stored position with the body paint, because the
        // canvas is not translated. Null lines are skipped.
        final int size = src.size();
        for (int i = 0; i < size; i++) {
            Line line = src.getContent(i);
            if (line != null) {
                line.draw(canvas, pageConfig.bodyPaint);
            }
        }
    }

    // 当前页item含有广告，曝光该广告
    private void exposeAd(final Line line) {
        // Only the first block of a line is checked. The exposure runs through post(), so
        // onAdExposure is called on the UI thread with the current adContainer.
        if (line.getList() != null && !line.getList().isEmpty() &&
                (line.getList().get(0) instanceof AdBlock)) {
            post(new Runnable() {
                @Override
                public void run() {
                    AdBlock adBlock = (AdBlock) line.getList().get(0);
                    adBlock.onAdExposure(adContainer);
                }
            });
        }
    }

    // 格式化章节名称
    private String formatChapterName(String cName) {
        // Removes every space, then rebuilds the name as prefix + 章 + space + rest. Example: "第 1
        // 章 开始" becomes "第1章开始", which splits into ["第1","开始"] and gives "第1章 开始". "第1章" alone
        // splits into one part (trailing empties are dropped) and is returned unchanged. With a
        // second 章, anything after it is dropped: "第1章A章B" gives "第1章 A".
        if (TextUtils.isEmpty(cName)) {
            return "";
        }
        cName = cName.replaceAll(" ", "");
        String[] tmp = cName.split("[章]");
        if (tmp.length > 1) {
            cName = tmp[0] + "章";
            cName += " " + tmp[1];
        }
        return cName;
    }

    //画书签
    private void drawBookMark(Canvas canvas, ChapterPage src) {
        try {
            // The horizontal position uses the screen width, not srcWidth, keeping the mark 5 dp
            // from the right edge and flush with the top. Exceptions from the listener are
            // swallowed so the page still renders without the mark.
            if (listener.isHaveBookMark(src) && bookMarkBitmap != null && !bookMarkBitmap.isRecycled()) {
                canvas.drawBitmap(bookMarkBitmap, CommonUtils.getScreenWidth() - bookMarkBitmap.getWidth() - CommonUtils.dipToPixel(5), 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 画进度
    private void drawPercent(Canvas canvas, ChapterPage src) {
        // Right-aligned, so the text ends marginRight from the right edge, with its baseline
        // bottomMargin1 above the bottom.
        pageConfig.bottomPaint.setTextAlign(Paint.Align.RIGHT);
        String percentStr = src.getPercent();
        canvas.drawText(percentStr, pageConfig.srcWidth - pageConfig.marginRight,
                pageConfig.srcHeight - pageConfig.bottomMargin1, pageConfig.bottomPaint);
    }

    /**
     * 设置需要重画
     *
     * @param b 是否需要重画
     */
    private void requestRepaint(boolean b) {
        // Records whether a follow-up frame is wanted and schedules a frame now.
        needsRepaint = b;
        requestRender();
    }

    // 画电池
    private void drawBattery(Canvas canvas) {

        //镂空部分
        int batteryOuterWidth = CommonUtils.dipToPixel(26);
        // The outline is 26×12 dp and its top sits one bottom font size above the percent
        // baseline, so it lines up with the progress text on the opposite side.
        int batteryOuterHeight = CommonUtils.dipToPixel(12);
        int batteryRoundWidth = CommonUtils.dipToPixel(2);
        float battertOuterLeft = pageConfig.marginLeft;
        int battertOuterTop = pageConfig.srcHeight - pageConfig.bottomMargin1 - pageConfig.bottomFontSize;
        RectF batteryOuterRect = new RectF(battertOuterLeft, battertOuterTop, battertOuterLeft
                + batteryOuterWidth, battertOuterTop + batteryOuterHeight);
        // batteryPaint is switched from STROKE to FILL further down, and the head and the charge
        // fill rely on that later FILL setting.
        pageConfig.batteryPaint.setStyle(Paint.Style.STROKE);
        pageConfig.batteryPaint.setStrokeWidth(CommonUtils.dipToPixel(1));
        canvas.drawRoundRect(batteryOuterRect, batteryRoundWidth, batteryRoundWidth, pageConfig.batteryPaint);
        //电池头
        int batteryHeadWidth = CommonUtils.dipToPixel(2);
        float batteryHeadLeft = battertOuterLeft + batteryOuterWidth;
        // Integer division: the head spans the middle third of the outline height. For a 36 px
        // outline that is 12 to 24 px below the top.
        float batteryHeadTop = battertOuterTop + batteryOuterHeight / 3;
        RectF batteryHeadRect = new RectF(batteryHeadLeft, batteryHeadTop, batteryHeadLeft + batteryHeadWidth, battertOuterTop + batteryOuterHeight * 2 / 3);
        pageConfig.batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(batteryHeadRect, batteryRoundWidth, batteryRoundWidth, pageConfig.batteryPaint);
        //实际电量

        float powerPercent = CommonUtils.getPowerPercent(getContext());
        int padding = CommonUtils.dipToPixel(2);
        // The fill is inset 2 dp on every side, and its width is the inner width times
        // powerPercent, so 1 fills it and 0 leaves it empty. At density 2: outer 52 px, inner 52 −
        // 8 = 44 px, and a reading of 0.5 gives a 22 px bar.
        RectF batteryPowerRect = new RectF(batteryOuterRect.left + padding, batteryOuterRect.top + padding,
                batteryOuterRect.left + padding + ((batteryOuterRect.right - padding - (batteryOuterRect.left + padding)) * powerPercent),
                batteryOuterRect.bottom - padding);
        canvas.drawRect(batteryPowerRect, pageConfig.batteryPaint);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (gl == null) {
            return;
        }
        try {

            int bgColor = pageConfig.bgColor;
            gl.glClearColor(Color.red(bgColor) / 255.0f, Color.green(bgColor) / 255.0f,
                    Color.blue(bgColor) / 255.0f, Color.alpha(bgColor) / 255.0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            if (flipPage != null) {
                flipPage.onDraw(gl);
            }
            // Clearing the flag also requests one more render, which is the follow-up frame
            // described at needsRepaint.
            if (needsRepaint) { // 需要重画
                requestRepaint(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Ends any flip state, then deletes the three textures inside queueEvent so that the
        // deletion runs on the GL thread that owns the texture ids. The work is queued before
        // super.onPause pauses rendering.
        if (isFlipPageAnimation) {
            isFlipPageAnimation = false;
        }
        queueEvent(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (gl != null) {
                        if (bgTextureA != null) {
                            bgTextureA.deleteTextureIds(gl);
                        }
                        if (bgTextureB != null) {
                            bgTextureB.deleteTextureIds(gl);
                        }
                        if (bgTextureC != null) {
                            bgTextureC.deleteTextureIds(gl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        super.onPause();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            this.gl = gl;
            width = CommonUtils.getScreenWidth();
            gl.glViewport(0, 0, width, height);
            float ratio = (float) width / height; // 屏幕纵横比
            gl.glMatrixMode(GL10.GL_PROJECTION); // 设置为投影矩阵模式
            gl.glLoadIdentity(); // 重置当前的矩阵为单位矩阵
            GLU.gluOrtho2D(gl, -ratio, ratio, -1, 1); // 设置正交投影
            // 选择取得模式视景矩阵
            gl.glMatrixMode(GL10.GL_MODELVIEW); // 模型视景矩阵模式
            gl.glLoadIdentity();

            try {
                if (bgTextureA != null) {
                    bgTextureA.deleteTextureIds(gl);
                }
                if (bgTextureB != null) {
                    bgTextureB.deleteTextureIds(gl);
                }
                if (bgTextureC != null) {
                    bgTextureC.deleteTextureIds(gl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 初始化宽度和高度
            boolean isReCrateBitmap = false;
            Bitmap tmpBitmap = pageConfig.getBgBitmap();
            // A background bitmap whose size differs from the surface forces a rebuild even when
            // srcWidth and srcHeight already match.
            if (tmpBitmap != null && (width != tmpBitmap.getWidth() || height != tmpBitmap.getHeight())) {
                isReCrateBitmap = true;
            }
            if (isReCrateBitmap || width != pageConfig.srcWidth || height != pageConfig.srcHeight) {
                pageConfig.srcWidth = width;
                pageConfig.srcHeight = height;

                try {
                    // Asks the listener to rebuild the pages at the new size after pageConfig has
                    // been updated. A failure here is logged without aborting the rest of the
                    // setup.
                    listener.flushSrc(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (flipPage != null) {
                flipPage.setScreenSize(width, height);
            }
            // Requests the follow-up frame once the new size is in effect.
            needsRepaint = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 设置一些OpenGL选项
        gl.glShadeModel(GL10.GL_SMOOTH); // 着色模型 平滑

        // The black clear colour is replaced by the page background on every frame. Of the two
        // perspective hints, the later GL_NICEST one is the one in effect.
        gl.glClearColor(0, 0, 0, 1); // 背景
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // With depth test and face culling off, every polygon flipPage submits is drawn in call
        // order, whichever way it faces.
        gl.glDisable(GL10.GL_DEPTH_TEST); // 深度测试
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    /**
     * 设置广告曝光View
     */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    // 初始化动画效果
    public void initAnimation() {
        // Replaces the animator under the lock. Preference "KeyFlipPageMode" equal to 1 selects
        // horizontal; any other value, including the default 0, selects simulation. The new
        // animator starts with the background in all three slots, so page images come back only
        // with the next flushSrc.
        synchronized (lock) {
            if (flipPage != null) {
                flipPage.clean();
                flipPage = null;
            }
            FlipPage.FlipPageMode mode = FlipPage.FlipPageMode.SimulationFlipPage;
            int flipPageId = PreferenceUtils.getPreferences("KeyFlipPageMode", 0);
            if (flipPageId == 1) {
                mode = FlipPage.FlipPageMode.HorizontalFlipPage;
            } else {
                mode = FlipPage.FlipPageMode.SimulationFlipPage;
            }

            this.flipPageMode = mode;
            switch (mode) {
                case SimulationFlipPage:
                    flipPage = new SimulationFlipPageImpl(pageConfig.srcWidth, pageConfig.srcHeight, bgTextureA, bgTextureB, bgTextureC);
                    break;
                case HorizontalFlipPage:
                    flipPage = new HorizontalFlipPageImpl(pageConfig.srcWidth, pageConfig.srcHeight, bgTextureA, bgTextureB, bgTextureC);
                    break;
                // Unreachable, since mode is always one of the two cases above.
                default:
                    break;
            }
            flipPage.setBitmap(pageConfig.getBgBitmap(), pageConfig.getBgBitmap(), pageConfig.getBgBitmap());
            flipPage.setCallBack(new FlipCallback() {

                @Override
                public void startAutoAnim(final boolean flipNext) {
                    // The listener is copied into a local so the null check and the call use the
                    // same reference.
                    PageListener excListener = listener;
                    if (excListener != null) {
                        excListener.startAutoAnim(flipNext);
                    }
                }

                public void animationDrawStart() {
                    isFlipPageAnimation = true;
                }

                @Override
                public void animationDrawEnd() {
                    // The flag is cleared 100 ms later on the main thread, so isFlipPageAnimation
                    // still reads true briefly after the last frame.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFlipPageAnimation = false;
                        }
                    }, 100);
                }

                @Override
                public void finish(boolean isCreatePage, boolean isFlipNextPage) {
                    // A cancelled flip (isCreatePage false) changes nothing. On a completed flip
                    // the slots rotate one step, one new neighbour is rendered, and only that slot
                    // of flipPage is updated. flushSrc is called inside the lock on failure, which
                    // Java's reentrant monitors allow.
                    synchronized (lock) {
                        if (isCreatePage) {
                            try {
                                if (isFlipNextPage) {
                                    // Forward flip: the previous image is dropped and recycled,
                                    // current becomes previous, next becomes current, and the next
                                    // slot is empty until it is re-rendered.
                                    Bitmap preItem = preBitmap;
                                    preBitmap = curBitmap;
                                    curBitmap = nextBitmap;
                                    nextBitmap = null;
                                    if (preItem != null) {
                                        try{
                                            if(!preItem.isRecycled()){
                                                preItem.recycle();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        listener.composeNext();
                                        // This relies on composeNext leaving getNextSrc returning
                                        // the page after the one just flipped to.
                                        nextBitmap = getScreenBitmap(listener.getNextSrc(), true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        nextBitmap = null;
                                        // On failure everything is rebuilt from the listener.
                                        flushSrc();
                                    }

                                    if (nextBitmap != null) {
                                        // Only the next slot changes; the other two arguments are
                                        // null.
                                        flipPage.setBitmap(null, null,nextBitmap);
                                    } else {
                                        flipPage.setBitmap(null,null, pageConfig.getBgBitmap());
                                    }

                                    // The listener learns about the flip on the main thread, after
                                    // the new neighbour has already been rendered.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.log("==================flipNextPage");
                                            listener.flipNextPage();
                                        }
                                    });
                                } else {
                                    // Backward flip, the mirror of the forward case: the next
                                    // image is dropped and recycled and the slots shift toward
                                    // next.
                                    Bitmap nextItem = nextBitmap;
                                    nextBitmap = curBitmap;
                                    curBitmap = preBitmap;
                                    preBitmap = null;
                                    if (nextItem != null) {
                                        try{
                                            if(!nextItem.isRecycled()){
                                                nextItem.recycle();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        listener.composePre();
                                        preBitmap = getScreenBitmap(listener.getPreSrc(), true);
                                    } catch (Exception e) {
                                        preBitmap = null;
                                        flushSrc();
                                    }

                                    if (preBitmap != null) {
                                        flipPage.setBitmap(null,preBitmap, null);
                                    } else {
                                        flipPage.setBitmap(null,pageConfig.getBgBitmap(), null);
                                    }
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.log("==================flipBeforePage");

                                            listener.flipBeforePage();
                                        }
                                    });
                                }
                                // Every line of the page just flipped to is checked for an ad to
                                // expose.
                                ChapterPage src = listener.getCurSrc();
                                if (src != null) {
                                    final int size = src.size();
                                    for (int i = 0; i < size; i++) {
                                        final Line line = src.getContent(i);
                                        if (line != null) {
                                            exposeAd(line);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in the rotation falls back to a full rebuild.
                                flushSrc();
                            }
                        }
                    }
                }

                @Override
                public void callBackRepaint() {
                    try {
                        // Clears needsRepaint and schedules one frame.
                        requestRepaint(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * 设置主题
     *
     * @param theme   正文主题下标
     * @param bgColor 背景色
     * @param color   文字色
     */
    public void setTheme(int theme, int bgColor, int color) {
        // Updates the colours used for GL clearing, texture backgrounds and future rendering.
        // Existing page bitmaps keep their old colours until the next flushSrc.
        pageConfig.setTheme(theme, bgColor, color);
        bgTextureA.setBgColor(bgColor);
        bgTextureB.setBgColor(bgColor);
        bgTextureC.setBgColor(bgColor);
    }

    public void setBookPaintMarginBottom(int marginBottom) {
        // Does nothing once closed; the change reaches page images only after the pages are
        // recomposed and redrawn.
        if (pageConfig != null) {
            pageConfig.setMarginBottom(marginBottom);
        }
    }

    public void setFontLine(float fontSize, float fontInterval) {
        if (pageConfig != null) {
            pageConfig.setFontLine(fontSize, fontInterval);
        }
    }

    /* 处理触摸开始事件 */
    public void mTouchEventDown(float up_x, float up_y) {
        try {
            // Resets the gesture state. Simulation mode chooses the direction immediately at touch
            // down; horizontal mode waits for a swipe past the threshold or for the touch up.
            touchDownX = up_x;
            isFlipPageAnimation = false;
            isCreatBitmap = false;
            isChapterEnd = false;
            flipPage.onDown(up_x, up_y);
            if (flipPageMode != FlipPage.FlipPageMode.HorizontalFlipPage) {
                canStartFlip(up_x, up_y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 处理触摸移动事件 */
    public void mTouchEventMove(float up_x, float up_y) {
        try {
            // In horizontal mode the direction is chosen once, at the first move farther than
            // scrollThreshold from the down point.
            if (flipPageMode == FlipPage.FlipPageMode.HorizontalFlipPage && !isCreatBitmap && !isChapterEnd
                    && Math.abs(up_x - touchDownX) > scrollThreshold) {
                canStartFlip(up_x, up_y);
            }
            // At a chapter boundary the page does not follow the finger.
            if (!isChapterEnd) {
                flipPage.onScroll(up_x, up_y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 处理触摸抬起事件 */
    public void mTouchEventUp(float up_x, float up_y) {
        try {
            // A horizontal gesture that never crossed the threshold (a tap or short drag) gets its
            // direction here from the tap position.
            if (flipPageMode == FlipPage.FlipPageMode.HorizontalFlipPage && !isCreatBitmap && !isChapterEnd) {
                canStartFlip(up_x, up_y);
            }
            if (!isChapterEnd) {
                isFlipPageAnimation = true;
                flipPage.onUp(up_x, up_y);
            } else {
                isFlipPageAnimation = false;
                // At a boundary no animation runs; the listener changes chapter in the recorded
                // direction.
                listener.flipChapter(isFlipNextChapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onBaseBlockTouchEvent(MotionEvent ev, BaseBlock.TouchResult handleResult) {
        // Forwards the event to the current page with the ad container. Returns false when there
        // is no current page.
        ChapterPage src = listener.getCurSrc();
        if (src != null) {
            return src.onBaseBlockTouchEvent( ev, adContainer, handleResult);
        }
        return false;
    }

    // 横向翻页：滑动距离大于scrollThreshold翻上一页，小于-scrollThreshold翻下一页，其余按点击位置所在的左右半区决定翻页方向
    private boolean canStartFlip(float up_x, float up_y) {
        // In simulation mode a touch in the left quarter turns back and anything else turns
        // forward: with a width of 1080, x = 200 goes back and x = 300 goes forward. Every call in
        // this class ignores the result; the effect comes through the flags set by startFlip.
        try {
            // A direction was already chosen earlier in this gesture.
            if (isCreatBitmap) {
                return true;
            }
            boolean isContinue = true;
            switch (flipPageMode) {
                case SimulationFlipPage:
                    if (up_x < getWidth() / 4) {
                        isContinue = startFlip(false);
                    } else {
                        isContinue = startFlip(true);
                    }
                    break;
                case HorizontalFlipPage:
                    // A swipe past the threshold decides by its direction; otherwise (a tap) the
                    // half-region rule decides.
                    final float delta = up_x - touchDownX;
                    if (delta > scrollThreshold) {
                        isContinue = startFlip(false);
                    } else if (delta < -scrollThreshold) {
                        isContinue = startFlip(true);

                    } else {
                        // Twice x divided by the width, truncated. For width 1080, x = 400 gives 0
                        // (back) and x = 700 gives 1 (forward). x at or beyond the width gives 2
                        // or more and no flip.
                        final int partRegion = (int) (2 * up_x / getWidth());
                        switch (partRegion) {
                            case 0://上一页
                                isContinue = startFlip(false);
                                break;
                            case 1://下一页
                                isContinue = startFlip(true);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (!isContinue) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean startFlip(boolean isNextPage) {
        // The check is on the neighbour bitmap, not on the listener, so a side that failed to
        // render is also treated as a chapter boundary. At a boundary, isFlipNextChapter records
        // the direction, isChapterEnd suppresses the animation, and the method returns false.
        if (isNextPage) {
            if (nextBitmap != null) {
                isCreatBitmap = true;
                isChapterEnd = false;
                flipPage.setFlipNextPage(isNextPage);
            } else {
                isFlipNextChapter = true;
                isChapterEnd = true;
                isFlipPageAnimation = false;
                return false;
            }
        } else {
            if (preBitmap != null) {
                isCreatBitmap = true;
                isChapterEnd = false;
                flipPage.setFlipNextPage(isNextPage);
            } else {
                isFlipNextChapter = false;
                isChapterEnd = true;
                isFlipPageAnimation = false;
                return false;
            }
        }
        return true;
    }
}
