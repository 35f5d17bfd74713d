// Stand-in for the JiaoZi video player (cn.jzvd), which no registry serves: the player's states and its static controls, with no decoding.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A video player view. setUp names the video; starting it plays (nothing is decoded), the
 * page's pause and resume pause and resume the current player, release resets it, and a back
 * press leaves full screen first.
 */
public class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;

    /** The player that plays or was paused last, or null. */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    public String url;
    public String title;
    public Class mediaInterfaceClass;
    /** Whether the page's pause stopped this player, so its resume starts it again. */
    private static boolean pausedByPage;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        state = STATE_NORMAL;
    }

    /** Plays this player's video, stopping any other. */
    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        state = STATE_PLAYING;
    }

    /** Starts playing once preloading is done; nothing is preloaded here, so it starts now. */
    public void startVideoAfterPreloading() {
        startVideo();
    }

    public void gotoFullscreen() {
        screen = SCREEN_FULLSCREEN;
    }

    public void gotoNormalScreen() {
        screen = SCREEN_NORMAL;
    }

    public void reset() {
        state = STATE_NORMAL;
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    /** Pauses the current player if it plays. */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.state = STATE_PAUSE;
            pausedByPage = true;
        }
    }

    /** Plays on the current player that goOnPlayOnPause paused. */
    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && pausedByPage && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.state = STATE_PLAYING;
        }
        pausedByPage = false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
        pausedByPage = false;
    }

    /** True when the back press was used to leave full screen. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }
}
