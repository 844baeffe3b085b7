package com.dalrarel.samecitycard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Test helpers: the stand-in server, waiting on the app's worker threads, reading a screen. */
final class Robo {

    private Robo() {
    }

    /** Starts the stand-in server (once) and reloads its seed data. */
    static void server() {
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * Lets the requests a test started end within it: waits until the server has been idle a
     * moment, running the main looper, so no reply reaches the next test.
     */
    static void settle() {
        until(() -> BackendServer.idleFor(150));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the logged-in user as LoginActivity does. */
    static void login(String wxopenid) {
        app().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("currentuser", wxopenid).commit();
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return got[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first visible view showing exactly this text (e.g. an entry of the personal centre). */
    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Taps the first visible view under root (e.g. a dialog's decor view) showing exactly this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            StringBuilder seen = new StringBuilder();
            collect(root, seen);
            throw new AssertionError("no view showing " + text + " in " + seen);
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, in layout order. */
    static String screen(Activity a) {
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                t = "[" + ((EditText) v).getHint() + "]";
            }
            if (t.length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
