package com.welvodor.breader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.testing.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

/**
 * The app's start command (see README): plays Android's part and no more. It starts the backend
 * stand-in, points the app's hosts at it, starts the launcher activity, taps what -Dtaps names (view
 * id names or visible texts, comma separated; "Allow" or "Deny" answers the system's permission
 * screen, "center" touches the middle of the screen), follows each activity that gets started,
 * and writes each screen's visible texts and a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final File out = new File("target/screens");
    private int screen;

    @Test
    public void launch() throws Exception {
        BackendStandIn backend = StandIn.start();
        try {
            out.mkdirs();
            Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = startActivity(start);
            String taps = System.getProperty("taps", "");
            for (String tap : taps.split(",")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                if (answerPermissions(tap.trim(), activity)) {
                    settle();
                    write(activity);
                    continue;
                }
                if (tap.trim().equals("center")) {
                    // A touch in the middle of the screen, where no view is named (the reader's page).
                    touchCenter(root(activity));
                    settle();
                    write(activity);
                    continue;
                }
                View view = find(tap.trim(), activity);
                if (view == null) {
                    System.out.println("[launcher] nothing to tap: " + tap);
                    continue;
                }
                System.out.println("[launcher] tap " + tap);
                view.performClick();
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    // Routes (ARouter) start their activity from the application's context.
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() == null) {
                    // A system screen, such as the permission request: it stays with the system.
                    System.out.println("[launcher] system screen: " + next.getAction());
                    next = null;
                }
                if (next != null && !inBuild(next)) {
                    System.out.println("[launcher] started " + next.getComponent().getClassName() + ", which is not in the build");
                    next = null;
                }
                activity = next != null ? startActivity(next) : activity;
                write(activity);
            }
        } finally {
            backend.stop();
        }
    }

    private static boolean inBuild(Intent intent) {
        try {
            Class.forName(intent.getComponent().getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        write(activity);
        return activity;
    }

    /**
     * Lets three seconds pass, on the main looper's clock as on the wall clock, so delayed work
     * runs and answers from the stand-in arrive.
     */
    private static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The system's permission screen: "Allow" grants what the app last asked for, "Deny" refuses
     * it, and the answer goes back to the activity as Android hands it on.
     */
    private static boolean answerPermissions(String tap, Activity activity) {
        if (!(tap.equals("Allow") || tap.equals("Deny"))) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = StandIn.answerPermissions(activity, tap.equals("Allow"));
        if (request == null) {
            return false;
        }
        System.out.println("[launcher] permissions " + tap + ": " + String.join(" ", request.requestedPermissions));
        return true;
    }

    private static void touchCenter(View root) {
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        System.out.println("[launcher] touch the centre");
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The root to show: the newest dialog that is showing, else the activity's window. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(String tap, Activity activity) {
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        View root = root(activity);
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        List<View> views = new ArrayList<>();
        collect(root, views);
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

    /** The views shown on the screen (not those hidden, or off it, such as a pager's other pages). */
    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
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

    private void write(Activity activity) throws IOException {
        View root = root(activity);
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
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
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<View> views = new ArrayList<>();
        collect(root, views);
        try (FileWriter texts = new FileWriter(new File(out, name + ".txt"))) {
            for (View view : views) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.write(((TextView) view).getText() + "\n");
                }
            }
        }
        System.out.println("[launcher] screen " + name);
    }
}
