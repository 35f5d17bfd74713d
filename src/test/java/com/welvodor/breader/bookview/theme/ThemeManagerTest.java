/*
 * Checks that ThemeManager repaints the reader menu's panels with the night or day background
 * colour, and that the more-options popup takes the night colour once the stored preference says
 * night. The menu is registered with setActviity and setMenuTheme before any mode call, and each
 * mode change is checked only after the main looper has been idled, so work posted by the change
 * has run.
 */
package com.welvodor.breader.bookview.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader menu follows the day and night themes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private static int background(View view) {
        // Assumes the background is a plain ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void nightAndDayRepaintTheMenuAndItsPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View menu = LayoutInflater.from(activity).inflate(R.layout.bk_book_view_menu_layout, null);
        activity.setContentView(menu);
        ThemeManager.setActviity(activity);
        ThemeManager.setMenuTheme(menu);
        int night = activity.getResources().getColor(R.color.custom_bookview_bg_night);
        int day = activity.getResources().getColor(R.color.custom_bookview_bg_day);

        // Both mode setters get 0L, and the colours are read only after the idle that follows.
        ThemeManager.getInstance().setMenuNightMode(0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(night, background(menu.findViewById(R.id.ly_menu_top_view)));
        assertEquals(night, background(menu.findViewById(R.id.fy_menu_setting_view)));

        ThemeManager.getInstance().setMenuDayMode(0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day, background(menu.findViewById(R.id.ly_menu_top_view)));
        assertEquals(day, background(menu.findViewById(R.id.fy_menu_bottom_setting_view)));

        // The popup's theme follows the "SettingThemeNight" preference, so setting it true makes
        // initMorePopWindowTheme paint the night colour.
        PreferenceUtils.setPreferences("SettingThemeNight", true);
        View popup = LayoutInflater.from(activity).inflate(R.layout.book_view_popup_window, null);
        ThemeManager.initMorePopWindowTheme(popup);
        assertEquals(night, background(popup.findViewById(R.id.top_more_layout)));
    }
}
