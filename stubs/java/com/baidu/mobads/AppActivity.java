// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads;

/**
 * Holds the action bar colour theme of Baidu's landing pages. The stand-in opens no landing page,
 * so setting the theme does nothing.
 */
public class AppActivity {
    /**
     * Action bar colour themes of the landing pages.
     */
    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
