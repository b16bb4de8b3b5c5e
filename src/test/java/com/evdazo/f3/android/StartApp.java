/*
 * Drives the app under Robolectric as a walk-through. It prints the replacement server's base
 * address, then builds the first screen from the package's launch intent or from the class named
 * by the activity property. It then loops over at most MAX_SCREENS activities. For each one,
 * setup() runs its lifecycle, settle() advances the main looper until the app starts another
 * activity, and show() prints the visible texts and writes a PNG of the decor view. The intent
 * returned by settle() feeds the next round, so the walk ends when no activity is started within
 * the wait or when the cap is reached.
 */
package com.evdazo.f3.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric is the app's host here. It starts the replacement server, launches the
 * LAUNCHER activity (or -Dactivity=class, with -Dextra.name=value extras), lets the app run, and
 * follows every activity that the app starts, printing each screen's texts and saving a
 * screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps the walk so that an app which keeps starting screens (A starts B, B starts A) still
     * ends; files are numbered 01 to 20.
     */
    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        // server() also recomputes the app's addresses, so it must run before the first activity
        // is built for the screens to use the replacement server.
        System.out.println("Replacement server: " + TestSupport.server());
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // An empty -Dactivity= is treated like an absent one and falls back to the launch intent.
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // -Dextra.<name>=<value> puts a string extra on the first screen; {server} in it is the replacement server.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                // substring(6) drops the six-character "extra." prefix: -Dextra.url={server}x
                // gives extra "url" with the server base in place of {server}.
                intent.putExtra(key.substring(6), System.getProperty(key).replace("{server}", TestSupport.server()));
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the screenshots; the loop stops when settle() returns null or after
        // MAX_SCREENS rounds.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Settling comes before show() so that texts arriving from the network are on screen
            // when they are captured.
            intent = settle();
            show(activity, new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
        }
    }

    /** Runs the main looper (and the clock) while the app's network work finishes; returns the next started activity. */
    private static Intent settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // At most 80 rounds of 100 ms looper time plus 25 ms real sleep: 8 s of simulated clock
        // and 2 s of wall time before giving up with null.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only advances the main looper; the real sleep gives background threads, such
            // as network replies, time to post their results.
            Thread.sleep(25);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Another 300 ms of looper time lets the current screen finish its pending
                // main-thread work before it is captured.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return next;
            }
        }
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // isFinishing marks screens that have already closed themselves, such as ones that only
        // forward to the next screen.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // A decor view that was never laid out has zero width or height, and createBitmap rejects
        // zero sizes, so it is clamped to a 1x1 image.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // isShown checks this view and all its ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Texts are trimmed and their newlines flattened so that each prints on one line;
                // whitespace-only texts are dropped.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk is depth-first in child order, so texts print in the order the layout holds
            // them.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
