/*
 * Applies day or night styling to the reader's menu, settings panel, buy dialog, listen buttons
 * and more-popup, and isNight picks the mode on each call from the SettingThemeNight preference.
 * setMenuTheme must run first, because it builds the two ThemeSwitcher objects that
 * initSettingTheme, setMenuDayMode and setMenuNightMode depend on. changeNormalTheme paints the
 * buy dialog's fixed views and binds its six batch rows into static fields, which changeClickTheme
 * then uses to highlight one row. A shared attach-state listener clears those fields when the
 * dialog leaves its window and binds them again when it returns. Menu mode switches are posted to
 * the main thread after a caller-given delay.
 */
package com.welvodor.breader.bookview.theme;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.theme.BackgroundColorSetter;
import com.welvodor.breader.commonlib.theme.BackgroundDrawableSetter;
import com.welvodor.breader.commonlib.theme.ThemeSwitcher;

import java.lang.ref.WeakReference;

/**
 * Every field except the handler is static, so the instance from getInstance matters only for the
 * delayed menu switches that post through that handler.
 */
public class ThemeManager {


    private static ThemeManager instance;
    /**
     * Bound to the main looper, so the delayed theme switches run on the UI thread whichever
     * thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly, so storing the activity here does not keep it from being collected.
     * setMenuTheme reads it to build both ThemeSwitchers, so setActviity has to be called before
     * it.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Built by setMenuTheme, and later restyled by setMenuDayMode and setMenuNightMode. It stays
     * null until setMenuTheme runs, and while it is null those two methods post nothing.
     */
    private static ThemeSwitcher menuSetter;
    /**
     * Built by setMenuTheme for the brightness mask and the three font-size buttons.
     * initSettingTheme does none of its work while this is null.
     */
    private static ThemeSwitcher settingSetter;

    /**
     * Rows 0 to 5 of the batch-buy list of the currently bound buy dialog. bindBatchViews fills
     * them and clearBatchViews nulls them. batchRow0 also marks which dialog, if any, is bound:
     * both listener callbacks test it.
     */
    private static LinearLayout batchRow0;
    private static LinearLayout batchRow1;
    private static LinearLayout batchRow2;
    private static LinearLayout batchRow3;
    private static LinearLayout batchRow4;
    private static LinearLayout batchRow5;

    /**
     * The title and the subtitle of each row use the same 0 to 5 index as the batchRow fields.
     * They are bound and cleared together with the rows, always from the same dialog.
     */
    private static TextView batchTitle0;
    private static TextView batchTitle1;
    private static TextView batchTitle2;
    private static TextView batchTitle3;
    private static TextView batchTitle4;
    private static TextView batchTitle5;

    private static TextView batchSubtitle0;
    private static TextView batchSubtitle1;
    private static TextView batchSubtitle2;
    private static TextView batchSubtitle3;
    private static TextView batchSubtitle4;
    private static TextView batchSubtitle5;

    /** Set once on each buy dialog view; it is the same listener, so calls do not pile up. */
    private static final View.OnAttachStateChangeListener batchViewsReleaser = new View.OnAttachStateChangeListener() {
        // Binds again only when the fields have been cleared. Reattaching a dialog therefore
        // restores the views changeClickTheme needs, without replacing the bindings of another
        // dialog bound in the meantime.
        @Override
        public void onViewAttachedToWindow(View v) {
            if (batchRow0 == null) {
                bindBatchViews(v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Clears only when the bound row 0 belongs to the detaching view. Example: dialog A is
            // bound, then changeNormalTheme(B) rebinds to B. When A detaches, its lookup finds A's
            // own row, which is not batchRow0, so B's bindings survive.
            if (batchRow0 != null && batchRow0 == v.findViewById(R.id.fy_buy_batch_layout_ll0)) {
                clearBatchViews();
            }
        }
    };

    /**
     * Creates the single instance lazily, checking again under the class lock so that two racing
     * first calls still build only one.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier reference. The activity given here is the one setMenuTheme passes to
     * both ThemeSwitcher builders.
     */
    public static void setActviity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void setMenuTheme(View menuView){
        // Both switchers are built from this activity and replace any earlier ones, so later theme
        // switches act on the views of this menu only. The divider is in neither switcher. Its
        // color is set at the end of this method from the current mode, and
        // initFlipSelectStarusAndTheme sets it again.
        Activity activity = activityRef.get();
        //菜单栏顶部工具栏
        LinearLayout topView = (LinearLayout)menuView.findViewById(R.id.ly_menu_top_view);
        // Each setter pairs a view with the theme attribute that supplies its background, and is
        // handed to the menuSetter builder below.
        BackgroundColorSetter topSetter = new BackgroundColorSetter(topView, R.attr.custom_attr_bookview_bg);

        //底部菜单栏
        LinearLayout bottomMenuView = (LinearLayout)menuView.findViewById(R.id.fy_menu_bottom_setting_view);
        BackgroundColorSetter backgroundSetter = new BackgroundColorSetter(bottomMenuView, R.attr.custom_attr_bookview_bg);

        //菜单栏底部设置
        LinearLayout bottomSettingView = (LinearLayout)menuView.findViewById(R.id.fy_menu_setting_view);
        BackgroundColorSetter setterSettingView = new BackgroundColorSetter(bottomSettingView, R.attr.custom_attr_bookview_bg);

        ImageButton imageBtn = (ImageButton) menuView.findViewById(R.id.fy_menu_bottom_view_ib_large);
        BackgroundDrawableSetter btnSetter = new BackgroundDrawableSetter(imageBtn, R.attr.custom_attr_btn_bg);

        menuSetter =  new ThemeSwitcher
                .Builder(activity)
                .backgroundColor(R.id.ly_menu_top_view, R.attr.custom_attr_bookview_bg)
                .setter(topSetter)
                .setter(backgroundSetter)
                .setter(setterSettingView)
                .backgroundColor(R.id.fy_menu_bottom_view_sb_jump_mask, R.attr.custom_attr_bk_checkbox_bg)
                .create();

        // Its views sit in the font and brightness panel, and initSettingTheme applies the
        // matching style to them.
        settingSetter = new ThemeSwitcher
                .Builder(activity)
                .backgroundColor(R.id.fy_menu_bottom_view_sb_light_mask, R.attr.custom_attr_bk_checkbox_bg)
                .backgroundDrawable(R.id.fy_menu_bottom_view_ib_large, R.attr.custom_attr_btn_bg)
                .backgroundDrawable(R.id.fy_menu_bottom_view_ib_mid, R.attr.custom_attr_btn_bg)
                .backgroundDrawable(R.id.fy_menu_bottom_view_ib_small, R.attr.custom_attr_btn_bg)
                .create();

        View bottomDivide = menuView.findViewById(R.id.fy_menu_bottom_divide2);
        if (isNight()) {
            bottomDivide.setBackgroundResource(R.color.custom_attr_bottom_menu_divide_color_night);
        } else {
            bottomDivide.setBackgroundResource(R.color.custom_attr_bottom_menu_divide_color);
        }
    }

    /**
     * 设置字体设置布局
     */
    public static void initSettingTheme(View settingView){
        // Does nothing until setMenuTheme has built settingSetter. The system-light checkbox and
        // the two font-size buttons get their drawables directly by resource, outside the
        // switcher. The switcher then applies the Night or Day style to its own views.
        if (isNight()) {
            if (settingSetter != null) {
                CheckBox cbSystemLight = ((CheckBox)settingView.findViewById(R.id.fy_menu_bottom_view_cb_system_light));
                cbSystemLight.setButtonDrawable(R.drawable.bk_checkbox_selector_night);

                View btnDec = settingView.findViewById(R.id.fy_menu_bottom_view_btn_font_dec);
                btnDec.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
                View btnInc = settingView.findViewById(R.id.fy_menu_bottom_view_btn_font_inc);
                btnInc.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
                settingSetter.setTheme(R.style.BKBookViewTHeme_Night);
            }
        } else {
            if (settingSetter != null) {
                CheckBox cbSystemLight = ((CheckBox)settingView.findViewById(R.id.fy_menu_bottom_view_cb_system_light));
                cbSystemLight.setButtonDrawable(R.drawable.bk_checkbox_selector);

                View btnDec = settingView.findViewById(R.id.fy_menu_bottom_view_btn_font_dec);
                btnDec.setBackgroundResource(R.drawable.setting_btn_bg_selector);

                View btnInc = settingView.findViewById(R.id.fy_menu_bottom_view_btn_font_inc);
                btnInc.setBackgroundResource(R.drawable.setting_btn_bg_selector);
                settingSetter.setTheme(R.style.BKBookViewTHeme_Day);
            }


        }
    }

    //初始化翻页方式和主题
    public static void initFlipSelectStarusAndTheme(View settingView){
        // A null view is ignored. The mode label reads 白天 while night mode is on and 夜间 otherwise.
        // The divider gets the same two colors setMenuTheme uses.
        if(settingView != null) {
            TextView dayNightTv = (TextView) settingView.findViewById(R.id.fy_menu_day_night_mode_tv);
            Button flip1Btn = (Button) settingView.findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            Button flip2Btn = (Button) settingView.findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            View bottomDivide = settingView.findViewById(R.id.fy_menu_bottom_divide2);

            if (ThemeManager.isNight()) {
                dayNightTv.setText("白天");
                bottomDivide.setBackgroundResource(R.color.custom_attr_bottom_menu_divide_color_night);
            } else {
                dayNightTv.setText("夜间");
                bottomDivide.setBackgroundResource(R.color.custom_attr_bottom_menu_divide_color);
            }

            // The preference defaults to 0 when it was never stored. Mode 0 highlights flip1, and
            // any other value, such as 1, highlights flip2. The highlighted button gets the theme
            // text color and the selected shape, and the other gets the plain selector.
            int flipPageMode = PreferenceUtils.getPreferences("KeyFlipPageMode", 0);
            if (flipPageMode == 0) {
                if (ThemeManager.isNight()) {
                    flip1Btn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
                    flip2Btn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                    flip1Btn.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select_night);
                    flip2Btn.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
                } else {
                    // In day mode the text colors are literal opaque ARGB values, while night mode
                    // reads color resources. 0xFFF34934 goes on the highlighted button and
                    // 0xFF666666 on the other.
                    flip1Btn.setTextColor(0xFFF34934);
                    flip2Btn.setTextColor(0xFF666666);
                    flip1Btn.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select);
                    flip2Btn.setBackgroundResource(R.drawable.setting_btn_bg_selector);
                }
            } else {
                if (ThemeManager.isNight()) {
                    flip1Btn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                    flip2Btn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
                    flip1Btn.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
                    flip2Btn.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select_night);
                } else {
                    flip1Btn.setTextColor(0xFF666666);
                    flip2Btn.setTextColor(0xFFF34934);
                    flip1Btn.setBackgroundResource(R.drawable.setting_btn_bg_selector);
                    flip2Btn.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select);
                }
            }
        }
    }

    /**
     * 切换menu所有的模式
     */
    public void setMenuDayMode(long delayed){
        // menuSetter is checked when posting, but it is read again when the runnable fires, so a
        // setMenuTheme call in between makes the post act on the newer switcher. Posts are never
        // cancelled. Example: calling day with a delay of 300 and then night with 0 leaves the
        // menu in day mode, because night runs first and day 300 ms later.
        if(menuSetter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuSetter.setTheme(R.style.BKBookViewTHeme_Day);
                }
            }, delayed);
        }
    }

    /**
     * 切换menu所有的模式
     */
    public void setMenuNightMode(long delayed){
        // Works like setMenuDayMode but applies the Night style. Both share one handler, so mixed
        // posts run in order of their due time.
        if(menuSetter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuSetter.setTheme(R.style.BKBookViewTHeme_Night);
                }
            }, delayed);
        }
    }


    /**
     * Reads the preference on every call, so a stored change takes effect on the next styling
     * call. It returns false when the value was never stored, so day mode is the default.
     */
    public static boolean isNight(){
        return PreferenceUtils.getPreferences("SettingThemeNight", false);

    }

    //固定使用的控件theme
    public static void changeNormalTheme(View buyDialogView){
        // A null dialog view returns before anything is bound or colored.
        if (buyDialogView == null) {
            return;
        }
        View tv1 = buyDialogView.findViewById(R.id.fy_buy_chapter_layout_tv_price);
        View view1 = buyDialogView.findViewById(R.id.fy_buy_chapter_layout_bottom_title_view);
        View view2 = buyDialogView.findViewById(R.id.fy_buy_chapter_layout_bottom_view);

        View tv3 = buyDialogView.findViewById(R.id.fy_buy_batch_layout_btn_buy);
        View tv4 =  buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv_title);
        View btn1 = buyDialogView.findViewById(R.id.fy_buy_batch_layout_btn_charge);

        // The six rows and their title and subtitle views are kept in static fields so that
        // changeClickTheme can recolor a single row later. Each call rebinds them to the dialog
        // passed in, replacing views from any earlier dialog. They are released when that dialog
        // view detaches from its window and bound again if it is attached again.
        buyDialogView.removeOnAttachStateChangeListener(batchViewsReleaser);
        buyDialogView.addOnAttachStateChangeListener(batchViewsReleaser);
        // Binds immediately rather than waiting for attach, because both branches below write to
        // the row fields straight away.
        bindBatchViews(buyDialogView);

        Button batchChargeBtn = (Button)buyDialogView.findViewById(R.id.fy_buy_batch_layout_btn_charge);

        TextView tv2 = (TextView) buyDialogView.findViewById(R.id.fy_buy_chapter_layout_tv_balance);

        // Both branches paint all six rows, titles and subtitles in their unselected look. That
        // also clears any highlight changeClickTheme set earlier on this dialog.
        if (isNight()){
            view1.setBackgroundResource(R.color.custom_bookview_bg_night);
            view2.setBackgroundResource(R.color.custom_attr_bookview_dialog_bg_night);
            ((TextView)tv3).setTextColor(AppContext.globalContext.getResources().getColor(R.color.common_text_color_night));
            tv3.setBackgroundResource(R.mipmap.common_gradient_btn_bg_night);
            ((TextView)tv4).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
            ((TextView) tv1).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
            ((TextView) tv4).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
            ((Button) btn1).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
            tv2.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));

            batchChargeBtn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
            batchChargeBtn.setBackgroundResource(R.drawable.batch_buy_charge_btn_bg_night);


            batchRow0.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);
            batchRow1.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);
            batchRow2.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);
            batchRow3.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);
            batchRow4.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);
            batchRow5.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_night);


            // In night mode titles and subtitles share one color resource.
            int dialogTitleColor = AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night);
            batchTitle0.setTextColor(dialogTitleColor);
            batchTitle1.setTextColor(dialogTitleColor);
            batchTitle2.setTextColor(dialogTitleColor);
            batchTitle3.setTextColor(dialogTitleColor);
            batchTitle4.setTextColor(dialogTitleColor);
            batchTitle5.setTextColor(dialogTitleColor);

            int dialogSubTitleColor = AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night);
            batchSubtitle0.setTextColor(dialogSubTitleColor);
            batchSubtitle1.setTextColor(dialogSubTitleColor);
            batchSubtitle2.setTextColor(dialogSubTitleColor);
            batchSubtitle3.setTextColor(dialogSubTitleColor);
            batchSubtitle4.setTextColor(dialogSubTitleColor);
            batchSubtitle5.setTextColor(dialogSubTitleColor);
        }else {
            view1.setBackgroundResource(R.color.custom_bookview_bg_day);
            view2.setBackgroundResource(R.color.custom_attr_bookview_dialog_bg_normal);


            ((TextView)tv3).setTextColor(AppContext.globalContext.getResources().getColor(R.color.white));
            tv3.setBackgroundResource(R.mipmap.common_gradient_btn_bg);
            ((TextView)tv4).setTextColor(AppContext.globalContext.getResources().getColor(R.color.home_discription_textcolor));
            ((TextView) tv1).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color));
            ((TextView) tv4).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color));
            ((Button) btn1).setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color));
            tv2.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color));

            batchChargeBtn.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color));
            batchChargeBtn.setBackgroundResource(R.drawable.batch_buy_charge_btn_bg);

            batchRow0.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);
            batchRow1.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);
            batchRow2.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);
            batchRow3.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);
            batchRow4.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);
            batchRow5.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch);


            // Day titles use a color resource, while day subtitles use a parsed literal.
            int dialogTitleColor = AppContext.globalContext.getResources().getColor(R.color.common_text_color);
            batchTitle0.setTextColor(dialogTitleColor);
            batchTitle1.setTextColor(dialogTitleColor);
            batchTitle2.setTextColor(dialogTitleColor);
            batchTitle3.setTextColor(dialogTitleColor);
            batchTitle4.setTextColor(dialogTitleColor);
            batchTitle5.setTextColor(dialogTitleColor);

            int dialogSubTitleColor = Color.parseColor("#666666");
            batchSubtitle0.setTextColor(dialogSubTitleColor);
            batchSubtitle1.setTextColor(dialogSubTitleColor);
            batchSubtitle2.setTextColor(dialogSubTitleColor);
            batchSubtitle3.setTextColor(dialogSubTitleColor);
            batchSubtitle4.setTextColor(dialogSubTitleColor);
            batchSubtitle5.setTextColor(dialogSubTitleColor);
        }


    }

    /**
     * Looks up the eighteen row, title and subtitle views in the given dialog and overwrites the
     * statics, whatever dialog they held before.
     */
    private static void bindBatchViews(View buyDialogView) {
        batchRow0 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll0);
        batchRow1 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll1);
        batchRow2 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll2);
        batchRow3 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll3);
        batchRow4 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll4);
        batchRow5 = (LinearLayout)buyDialogView.findViewById(R.id.fy_buy_batch_layout_ll5);
        batchTitle0 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv0_title);
        batchSubtitle0 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv0_subtitle);
        batchTitle1 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv1_title);
        batchSubtitle1 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv1_subtitle);
        batchTitle2 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv2_title);
        batchSubtitle2 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv2_subtitle);
        batchTitle3 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv3_title);
        batchSubtitle3 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv3_subtitle);
        batchTitle4 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv4_title);
        batchSubtitle4 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv4_subtitle);
        batchTitle5 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv5_title);
        batchSubtitle5 = (TextView)buyDialogView.findViewById(R.id.fy_buy_batch_layout_tv5_subtitle);
    }

    /**
     * Drops every reference, so the statics no longer hold a detached dialog's views.
     * changeClickTheme cannot run again until changeNormalTheme or a reattach binds a dialog.
     */
    private static void clearBatchViews() {
        batchRow0 = null;
        batchRow1 = null;
        batchRow2 = null;
        batchRow3 = null;
        batchRow4 = null;
        batchRow5 = null;
        batchTitle0 = null;
        batchTitle1 = null;
        batchTitle2 = null;
        batchTitle3 = null;
        batchTitle4 = null;
        batchTitle5 = null;
        batchSubtitle0 = null;
        batchSubtitle1 = null;
        batchSubtitle2 = null;
        batchSubtitle3 = null;
        batchSubtitle4 = null;
        batchSubtitle5 = null;
    }

    /**
     * Highlights one row of the bound dialog. Index 0 to 5 selects the row, and any other value
     * changes nothing. A dialog must be bound, through changeNormalTheme, and still attached.
     * Other rows are left as they are, so an earlier highlight stays until changeNormalTheme
     * repaints all six. Example: in day mode, index 2 gives row 2 the _h background and a white
     * title and subtitle.
     */
    public static void changeClickTheme(int index){
        if (isNight()){
            switch (index){
                // In night mode the highlighted title and subtitle share one color resource and
                // the row gets the _l background.
                case 0:batchTitle0.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle0.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow0.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
                case 1:batchTitle1.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle1.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow1.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
                case 2:batchTitle2.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle2.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow2.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
                case 3:batchTitle3.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle3.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow3.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
                case 4:batchTitle4.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle4.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow4.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
                case 5:batchTitle5.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchSubtitle5.setTextColor(AppContext.globalContext.getResources().getColor(R.color.custom_attr_buy_batch_title_color_night));
                    batchRow5.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_l); break;
            }

        }else {

            switch (index){
                case 0:batchTitle0.setTextColor(Color.WHITE);
                     batchSubtitle0.setTextColor(Color.WHITE);
                    batchRow0.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
                case 1:batchTitle1.setTextColor(Color.WHITE);
                    batchSubtitle1.setTextColor(Color.WHITE);
                    batchRow1.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
                case 2:batchTitle2.setTextColor(Color.WHITE);
                    batchSubtitle2.setTextColor(Color.WHITE);
                    batchRow2.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
                case 3:batchTitle3.setTextColor(Color.WHITE);
                    batchSubtitle3.setTextColor(Color.WHITE);
                    batchRow3.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
                case 4:batchTitle4.setTextColor(Color.WHITE);
                     batchSubtitle4.setTextColor(Color.WHITE);
                    batchRow4.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
                case 5:batchTitle5.setTextColor(Color.WHITE);
                     batchSubtitle5.setTextColor(Color.WHITE);
                    batchRow5.setBackgroundResource(R.mipmap.bk_shape_btn_buy_batch_h); break;
            }
        }
    }

    // 切换听书设置的主题
    public static void changeListeneClickTheme(int index, Button aIv, Button bIv, Button cIv){

        // Returns with no change unless all three buttons are given.
        if(aIv == null || bIv == null || cIv == null){
            return;
        }

        // Highlights one button: index 0 styles aIv, 1 styles bIv and 3 styles cIv. Any other
        // index leaves all three as they are. The other buttons are not reset here;
        // changeListenNormalTheme does that.
        if (isNight()) {
            if (index == 0) {
                aIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg_night);
                aIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
            }
            else if (index == 1) {
                bIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg_night);
                bIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
            }
            else if (index == 3) {
                cIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg_night);
                cIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
            }
        }else {
            if (index == 0) {
                aIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg);
                aIv.setTextColor(Color.WHITE);
            }
            else if (index == 1) {
                bIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg);
                bIv.setTextColor(Color.WHITE);
            }
            else if (index == 3) {
                cIv.setBackgroundResource(R.mipmap.main_theme_color_btn_bg);
                cIv.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Puts all three buttons in the unselected look: it removes each background and sets the
     * mode's plain text color. If any button is null, it returns without touching the others.
     */
    public static void changeListenNormalTheme(Button aIv, Button bIv, Button cIv){

        if(aIv == null || bIv == null || cIv == null){
            return;
        }

        aIv.setBackground(null);
        bIv.setBackground(null);
        cIv.setBackground(null);

        if (isNight()) {
            aIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
            bIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
            cIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
        }else {
            aIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.common_text_color));
            bIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.common_text_color));
            cIv.setTextColor(AppContext.globalContext.getResources().getColor(R.color.common_text_color));

        }
    }

    /**
     * Sets only the background color of top_more_layout inside the given view, choosing the day or
     * night color from the current mode.
     */
    public static void initMorePopWindowTheme(View testCaseView){
        if (isNight()) {
            testCaseView.findViewById(R.id.top_more_layout).setBackgroundResource(R.color.custom_bookview_bg_night);
        }
        else {
            testCaseView.findViewById(R.id.top_more_layout).setBackgroundResource(R.color.custom_bookview_bg_day);
        }
    }
}
