package com.welvodor.breader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.welvodor.breader.bookstore.TaskFragmentTest;
import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.testing.StandIn;
import com.welvodor.breader.view.BKPushActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStandIn;

/**
 * The app's start command (see README): plays Android's part and no more. It starts the backend
 * stand-in (with -Ddata, those fields over its data set), points the app's hosts at it, starts the
 * launcher activity (or, with -Dpush, the push-click activity with the push's extras), does what
 * -Dtaps names (comma separated, see {@link #perform}), follows each activity that gets started or
 * finishes as Android's activity stack does, and writes each screen's visible texts, the toasts
 * shown and a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final File out = new File("target/screens");
    /** The activity stack, bottom first; the last one is on top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Who started an activity for a result (child to parent), and the request's intent. */
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** The address each WebView loaded last, as {@link #page} last saw it. */
    private final Map<WebView, String> loads = new HashMap<>();
    private int screen;
    private int toasts;

    @Test
    public void launch() throws Exception {
        BackendStandIn backend = StandIn.start();
        try {
            if (System.getProperty("data") != null) {
                // The run's own data: these fields over the stand-in's data set.
                backend.data.merge(JsonParser.parseString(System.getProperty("data")).getAsJsonObject());
            }
            out.mkdirs();
            // The experiment host has no KEY_FORCE_* preference: the app's own setting points it here.
            AppConfig.setOnlineExpHost(backend.baseUrl());
            // The device's calendar, which the sign-in reminder writes to.
            Robolectric.buildContentProvider(TaskFragmentTest.CalendarStore.class).create("com.android.calendar");
            start(System.getProperty("push") == null ? launchIntent() : pushIntent(System.getProperty("push")), null);
            follow();
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                if (stack.isEmpty() && !tap.trim().equals("reopen")) {
                    System.out.println("[launcher] the app has no screen left for: " + tap);
                    break;
                }
                if (perform(tap.trim())) {
                    // After a back key a second: two backs come within the app's two-second exit
                    // window, as a hand's do.
                    pass(tap.trim().equals("back") ? 1000 : 3000);
                    follow();
                    if (stack.isEmpty()) {
                        System.out.println("[launcher] the last activity finished: the app is closed");
                        break;
                    }
                    write();
                }
            }
        } finally {
            backend.stop();
        }
    }

    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A push click: the push service opens the push-click activity with the push's extras (a JSON object). */
    private static Intent pushIntent(String payload) throws JSONException {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), BKPushActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSONObject extras = new JSONObject(payload);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            click.putExtra(key, extras.getString(key));
        }
        System.out.println("[launcher] push click: " + payload);
        return click;
    }

    /**
     * Does one tap and says whether it did something:
     * "Allow" / "Deny" answer the system's permission screen; "center", "right" and "left" touch
     * the middle, the right or the left edge of the screen at mid-height; "swipe" swipes forward,
     * right to left; "scroll" swipes up through the middle, so a list shows what lies below;
     * "pull" pulls down through the middle; "back" and "volume_down" press those keys; "away"
     * sends the app to the background for longer than its splash-on-return interval and back;
     * "reopen" finishes the app's activities and opens it again from its icon; "long:X" presses
     * the view X (as a tap names it) long; "drag:X>Y" presses X long, moves it over Y and lets go;
     * "ID=TEXT" types TEXT into the field of that id; "ID#N" touches the Nth view of that id, top
     * to bottom; else a touch on the view of that id name or with that text, or a link with that
     * text on the web page shown.
     */
    private boolean perform(String tap) throws Exception {
        if (tap.equals("reopen")) {
            reopen();
            return true;
        }
        Activity activity = top();
        View root = root(activity);
        layOut(root);
        if (tap.equals("Allow") || tap.equals("Deny")) {
            ShadowActivity.PermissionsRequest request = StandIn.answerPermissions(activity, tap.equals("Allow"));
            if (request != null) {
                System.out.println("[launcher] permissions " + tap + ": " + String.join(" ", request.requestedPermissions));
                return true;
            }
        }
        switch (tap) {
            case "center":
                System.out.println("[launcher] touch the centre");
                touch(root, root.getWidth() / 2f, root.getWidth() / 2f);
                return true;
            case "right":
                System.out.println("[launcher] touch the right edge");
                touch(root, root.getWidth() * 0.95f, root.getWidth() * 0.95f);
                return true;
            case "left":
                System.out.println("[launcher] touch the left edge");
                touch(root, root.getWidth() * 0.05f, root.getWidth() * 0.05f);
                return true;
            case "swipe":
                System.out.println("[launcher] swipe forward");
                touch(root, root.getWidth() * 0.9f, root.getWidth() * 0.1f);
                return true;
            case "scroll":
                System.out.println("[launcher] swipe up");
                touch(root, root.getWidth() / 2f, root.getHeight() * 0.7f, root.getWidth() / 2f, root.getHeight() * 0.3f);
                return true;
            case "pull":
                System.out.println("[launcher] pull down");
                touch(root, root.getWidth() / 2f, root.getHeight() * 0.4f, root.getWidth() / 2f, root.getHeight() * 0.8f);
                return true;
            case "back":
                System.out.println("[launcher] back key");
                press(activity, KeyEvent.KEYCODE_BACK);
                return true;
            case "volume_down":
                System.out.println("[launcher] volume-down key");
                press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
                return true;
            case "away":
                away();
                return true;
            default:
                break;
        }
        if (tap.startsWith("long:") || tap.startsWith("drag:")) {
            String[] ends = tap.substring(5).split(">", 2);
            View from = find(ends[0], root);
            View to = ends.length > 1 ? find(ends[1], root) : from;
            if (from != null && to != null) {
                System.out.println("[launcher] " + (from == to ? "long press on " : "drag ") + tap.substring(5));
                float[] start = middle(from, root);
                float[] end = middle(to, root);
                // A tenth of the way past the other's middle: the view held passes that one's edge.
                hold(root, start[0], start[1], end[0] + (end[0] - start[0]) / 10, end[1] + (end[1] - start[1]) / 10);
                return true;
            }
        }
        int equals = tap.indexOf('=');
        if (equals > 0 && id(tap.substring(0, equals)) != 0) {
            View field = root.findViewById(id(tap.substring(0, equals)));
            if (field instanceof EditText) {
                System.out.println("[launcher] type \"" + tap.substring(equals + 1) + "\" into " + tap.substring(0, equals));
                field.requestFocus();
                ((EditText) field).setText(tap.substring(equals + 1));
                ((EditText) field).setSelection(((EditText) field).length());
                return true;
            }
        }
        View view = find(tap, root);
        if (view != null) {
            // A finger on the view's middle: what lies over it there takes the touch first.
            System.out.println("[launcher] tap " + tap);
            float[] middle = middle(view, root);
            touch(root, middle[0], middle[1], middle[0], middle[1]);
            return true;
        }
        if (followLink(tap, root)) {
            return true;
        }
        System.out.println("[launcher] nothing to tap: " + tap);
        return false;
    }

    /** The middle of the part of a view that shows, in its window's coordinates. */
    private static float[] middle(View view, View root) {
        Rect shown = new Rect();
        Rect window = new Rect();
        view.getGlobalVisibleRect(shown);
        root.getGlobalVisibleRect(window);
        return new float[]{shown.exactCenterX() - window.left, shown.exactCenterY() - window.top};
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The activity on top of the stack. */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Starts an activity on top of the stack as Android does: the one beneath (resumed, being on
     * top) pauses, the new one is created, started and resumed, then the one beneath stops.
     */
    private void start(Intent intent, Activity parent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> beneath = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (beneath != null) {
            beneath.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        if (beneath != null) {
            beneath.stop();
        }
        if (parent != null) {
            parents.put(controller.get(), parent);
            requests.put(controller.get(), intent);
        }
        settle();
        write();
    }

    /**
     * Follows the activity stack until it rests: starts each activity that was started (a system
     * screen, such as the permission request, stays with the system), and removes each that
     * finished, handing its result to the one that asked for it and resuming the one beneath.
     */
    private void follow() throws Exception {
        boolean moved = true;
        while (moved && !stack.isEmpty()) {
            moved = false;
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                moved = true;
                if (next.intent.getComponent() == null) {
                    // A chooser's title says what it offers (a share: the book's name).
                    System.out.println("[launcher] system screen: " + next.intent.getAction() + (next.intent.hasExtra(Intent.EXTRA_TITLE)
                            ? " \"" + next.intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\"" : ""));
                } else if (!inBuild(next.intent)) {
                    System.out.println("[launcher] started " + next.intent.getComponent().getClassName() + ", which is not in the build");
                } else {
                    start(next.intent, next.requestCode >= 0 ? top : null);
                }
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (!controller.get().isFinishing()) {
                    continue;
                }
                moved = true;
                boolean onTop = i == stack.size() - 1;
                stack.remove(i);
                Activity finished = controller.get();
                Activity parent = parents.remove(finished);
                ActivityController<? extends Activity> beneath = onTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
                if (onTop) {
                    controller.pause();
                }
                if (beneath != null) {
                    System.out.println("[launcher] " + finished.getClass().getSimpleName()
                            + " finished: back to " + beneath.get().getClass().getSimpleName());
                    beneath.restart();
                }
                if (parent != null && !parent.isFinishing()) {
                    shadowOf(parent).receiveResult(requests.get(finished), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                requests.remove(finished);
                if (beneath != null) {
                    beneath.resume();
                }
                if (onTop) {
                    controller.stop();
                }
                controller.destroy();
                settle();
                break;
            }
        }
    }

    /**
     * The app goes to the background (its screen stops), stays away a second longer than its
     * splash-on-return interval, and comes back.
     */
    private void away() {
        long millis = AdConfigManager2.getInstance().getForegroundSplashAdDelay() + 1000;
        System.out.println("[launcher] the app goes to the background for " + millis / 1000 + " s");
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        controller.pause().stop();
        pass(millis);
        System.out.println("[launcher] the app comes back");
        controller.restart().resume();
    }

    /**
     * The user closes the app (each of its activities finishes, top first) and opens it again from
     * its icon, in the same process: what it stored stays.
     */
    private void reopen() throws Exception {
        System.out.println("[launcher] the app is closed and opened again from its icon");
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            controller.get().finish();
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        parents.clear();
        requests.clear();
        settle();
        start(launchIntent(), null);
    }

    private static boolean inBuild(Intent intent) {
        try {
            Class.forName(intent.getComponent().getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Lets three seconds pass, so delayed work runs and answers from the stand-in arrive. */
    private void settle() {
        pass(3000);
    }

    /**
     * Lets time pass on the main looper's clock as on the wall clock, which the app reads too,
     * drawing a frame of the screen every 50 ms as the display does.
     */
    private void pass(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Draws the activity on top and its dialog at this frame's time, as the display does: view
     * animations run on drawing, and end only when drawn past their end.
     */
    private void frame() {
        if (stack.isEmpty()) {
            return;
        }
        Dialog dialog = dialog(top());
        List<View> windows = new ArrayList<>(Arrays.asList(top().getWindow().getDecorView(),
                dialog == null ? null : dialog.getWindow().getDecorView()));
        windows.addAll(popups(top()));
        for (View window : windows) {
            Object attachInfo = window == null ? null : ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null && window.getWidth() > 0 && window.getHeight() > 0) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** A finger on the screen at mid-height: down at fromX, moving to toX, up there. */
    private static void touch(View root, float fromX, float toX) {
        touch(root, fromX, root.getHeight() / 2f, toX, root.getHeight() / 2f);
    }

    /** A finger on the screen: down at (fromX, fromY), moving to (toX, toY), up there. */
    private static void touch(View root, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        int steps = fromX == toX && fromY == toY ? 0 : 10;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 20 + 80, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * A finger held down at (fromX, fromY) past the long-press timeout, then moved in small steps
     * to (toX, toY), a frame apart, and lifted there: one gesture, as a long press or a drag.
     */
    private void hold(View root, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        pass(ViewConfiguration.getLongPressTimeout() + 200);
        int steps = fromX == toX && fromY == toY ? 0 : 20;
        for (int i = 1; i <= steps; i++) {
            layOut(root);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
            pass(50);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A key pressed and released, to the popup window or dialog on top or else the activity. */
    private static void press(Activity activity, int keyCode) {
        Dialog dialog = dialog(activity);
        View popup = popup(activity);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        if (popup != null) {
            popup.dispatchKeyEvent(down);
            popup.dispatchKeyEvent(up);
        } else if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
        }
    }

    /** The newest dialog of this activity that is showing, or null. */
    private static Dialog dialog(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null && owner(dialog) == activity) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The popup windows shown over this activity (their windows' root views), oldest first, as
     * the window manager holds them.
     */
    private static List<View> popups(Activity activity) {
        List<View> popups = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && window.getClass().getName().startsWith("android.widget.PopupWindow") && owner(window.getContext()) == activity) {
                popups.add(window);
            }
        }
        return popups;
    }

    /** The newest popup window over this activity, if it came after the newest dialog; else null. */
    private static View popup(Activity activity) {
        List<View> popups = popups(activity);
        Dialog dialog = dialog(activity);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View newest = popups.isEmpty() ? null : popups.get(popups.size() - 1);
        return newest != null && (dialog == null
                || windows.indexOf(newest) > windows.indexOf(dialog.getWindow().getDecorView())) ? newest : null;
    }

    /** The activity whose window a dialog shows over: the one its context wraps. */
    private static Activity owner(Dialog dialog) {
        return owner(dialog.getContext());
    }

    /** The activity a context wraps, or null. */
    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The root to show: the newest popup window or dialog that is showing, else the activity's window. */
    private static View root(Activity activity) {
        View popup = popup(activity);
        return popup != null ? popup : beneath(activity);
    }

    /** The window beneath the popup windows: the newest dialog that is showing, else the activity's. */
    private static View beneath(Activity activity) {
        Dialog dialog = dialog(activity);
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Measures and lays out the window at its size, so lists place their rows as a frame would. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** The view of that id name ("ID#N": the Nth of them, top to bottom) or with that text. */
    private static View find(String tap, View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        int hash = tap.lastIndexOf('#');
        if (hash > 0 && id(tap.substring(0, hash)) != 0 && tap.substring(hash + 1).matches("\\d+")) {
            List<View> matches = new ArrayList<>();
            for (View view : views) {
                if (view.getId() == id(tap.substring(0, hash))) {
                    matches.add(view);
                }
            }
            matches.sort(Comparator.comparingInt((View view) -> onScreen(view)[1]).thenComparingInt(view -> onScreen(view)[0]));
            int n = Integer.parseInt(tap.substring(hash + 1));
            return n >= 1 && n <= matches.size() ? matches.get(n - 1) : null;
        }
        if (id(tap) != 0 && root.findViewById(id(tap)) != null) {
            return root.findViewById(id(tap));
        }
        for (View view : views) {
            if (view instanceof TextView && tap.contentEquals(((TextView) view).getText())) {
                // A tap on a label lands on the nearest view that takes clicks.
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                return target.isClickable() ? target : view;
            }
        }
        return null;
    }

    private static int[] onScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * A link with that text on the page a WebView shows: its address goes to the app's
     * WebViewClient, as a browser engine hands it on, and the page loads it when the app does not.
     */
    private boolean followLink(String text, View root) throws IOException, ReflectiveOperationException {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (!(view instanceof WebView) || page((WebView) view) == null) {
                continue;
            }
            WebView web = (WebView) view;
            String page = page(web);
            String html;
            try (InputStream in = new URL(page).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]+)\"[^>]*>([^<]+)</a>").matcher(html);
            while (link.find()) {
                if (link.group(2).trim().equals(text) && link.group(1).startsWith("javascript:")) {
                    return runScript(web, URLDecoder.decode(link.group(1).substring("javascript:".length()), StandardCharsets.UTF_8));
                }
                if (link.group(2).trim().equals(text)) {
                    String address = URI.create(page).resolve(link.group(1)).toString();
                    System.out.println("[launcher] follow the link " + text + ": " + address);
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(web, address)) {
                        web.loadUrl(address);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The page a WebView shows, as a browser engine keeps it: each address the app loads (not
     * counting its javascript: calls into the page) goes into the view's history, and the page
     * shown is the history's current one, so a back in the page returns to the one before.
     */
    private String page(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.startsWith("javascript:") && !url.equals(loads.put(web, url))) {
            shadowOf(web).pushEntryToHistory(url);
        }
        WebHistoryItem shown = web.copyBackForwardList().getCurrentItem();
        return shown == null ? null : shown.getUrl();
    }

    /**
     * The page a WebView shows, as its screen's texts: its address and its text. Its title goes to
     * the app's WebChromeClient, as a browser engine reports it.
     */
    private String pageText(WebView web) {
        String page = page(web);
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            html = "<title>" + e + "</title>";
        }
        Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(html);
        if (title.find() && shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        }
        System.out.println("[launcher] page " + page);
        return "page " + page + "\n" + html.replaceAll("(?s)<head>.*</head>", "")
                .replaceAll("<[^>]+>", "\n").replaceAll("\n\\s*\n+", "\n").trim() + "\n";
    }

    /**
     * A javascript: link's call of an object that the app put on the page (addJavascriptInterface),
     * with its quoted string arguments (the missing ones undefined, null), as the browser engine runs it.
     */
    private static boolean runScript(WebView web, String script) throws ReflectiveOperationException {
        Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\);?").matcher(script);
        Object bridge = call.matches() ? shadowOf(web).getJavascriptInterface(call.group(1)) : null;
        if (bridge == null) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(3)); arg.find(); ) {
            args.add(arg.group(1));
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(call.group(2)) && method.isAnnotationPresent(JavascriptInterface.class)) {
                System.out.println("[launcher] run the link's script: " + script);
                method.setAccessible(true);
                method.invoke(bridge, Arrays.copyOf(args.toArray(), method.getParameterCount()));
                return true;
            }
        }
        return false;
    }

    /** The views shown on the screen (not those hidden, or off it, such as a pager's other pages). */
    private static void collect(View view, List<View> views) {
        // A WebView gets no frame under Robolectric: it shows where its parent does.
        if (view.getVisibility() != View.VISIBLE || !(view.getGlobalVisibleRect(new Rect()) || view instanceof WebView)) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The page the reader's GL surface shows, as the page view renders it; null on other screens. */
    private static Bitmap readerPage(Activity activity) {
        if (!(activity instanceof BKBookViewActivity)) {
            return null;
        }
        try {
            Field field = BKBookViewActivity.class.getDeclaredField("readerView");
            field.setAccessible(true);
            BookViewManager readerView = (BookViewManager) field.get(activity);
            return readerView == null ? null : readerView.getCurrentScreenBitmap();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Writes the screen on top: its picture, its visible texts and the toasts shown since the last
     * one; the popup windows shown over it go over its picture at their places, and after its texts.
     */
    private void write() throws IOException {
        Activity activity = top();
        View root = beneath(activity);
        List<View> popups = popup(activity) == null ? new ArrayList<>() : popups(activity);
        layOut(root);
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        // The web pages first: the titles they report show in the app's bars.
        List<View> views = new ArrayList<>();
        collect(root, views);
        StringBuilder pages = new StringBuilder();
        for (View view : views) {
            if (view instanceof WebView && page((WebView) view) != null) {
                pages.append(pageText((WebView) view));
            }
        }
        // Drawn first: drawing ends a pager's scroll to the page it shows.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The reader's page is a GL surface, which shows through the window beneath its views.
        Bitmap page = readerPage(activity);
        Drawable background = root.getBackground();
        if (page != null) {
            canvas.drawBitmap(page, 0, 0, null);
            root.setBackground(null);
        }
        root.draw(canvas);
        root.setBackground(background);
        for (View popup : popups) {
            layOut(popup);
            WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.save();
            // Kept on the screen, as the window manager places a window that would reach past it.
            canvas.translate(Math.max(0, Math.min(place.x, width - popup.getWidth())),
                    Math.max(0, Math.min(place.y, height - popup.getHeight())));
            popup.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        views.clear();
        collect(root, views);
        for (View popup : popups) {
            collect(popup, views);
        }
        try (FileWriter texts = new FileWriter(new File(out, name + ".txt"))) {
            for (View view : views) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.write(((TextView) view).getText() + "\n");
                }
            }
            texts.append(pages);
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                String text = toastText(shown.get(toasts));
                System.out.println("[launcher] toast: " + text);
                texts.write(text + "\n");
            }
        }
        System.out.println("[launcher] screen " + name);
    }

    /** A toast's text: the one it was made with, or the texts of its own view. */
    private static String toastText(Toast toast) {
        String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text == null && toast.getView() != null) {
            List<View> views = new ArrayList<>();
            collectAll(toast.getView(), views);
            StringBuilder texts = new StringBuilder();
            for (View view : views) {
                if (view instanceof TextView) {
                    texts.append(texts.length() > 0 ? " " : "").append(((TextView) view).getText());
                }
            }
            text = texts.toString();
        }
        return text;
    }

    private static void collectAll(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
