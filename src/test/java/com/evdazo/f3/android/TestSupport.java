package com.evdazo.f3.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.server.ReplacementServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the replacement server, waiting for the app's network work, finding texts. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the replacement server once per JVM and points f3.server at it; the addresses that the
     * app computed at its start (Constants) are computed again to follow it.
     */
    public static String server() {
        String base = ReplacementServer.start();
        // This runs on every call, not just the first, so the addresses in Constants follow the
        // server in each test's application.
        Constants.InitValue(RuntimeEnvironment.getApplication());
        return base;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in wall-clock time, while idleFor only moves the looper's clock, 50 ms
        // per round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after idling, so even a condition that already holds costs
            // one 50 ms idle.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short real sleep lets network threads deliver their replies to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown TextView under view whose text contains text, or null. */
    public static TextView findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        // This is a substring match, tried depth-first in child order, so the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
