package com.dalrarel.samecitycard;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Test helpers: the stand-in server, waiting on the app's worker threads, reading a screen. */
final class Robo {

    private Robo() {
    }

    /**
     * Starts the stand-in server (once) and reloads its seed data. The phone is on Wi-Fi: the old
     * screens compare the active network's type name, which Robolectric leaves null, with "WIFI".
     */
    static void server() {
        BackendServer.start();
        BackendServer.reset();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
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

    /** The phone as the launcher wants it: the permissions it asks for granted, located in 广州市天河区. */
    static void phone() {
        TencentLocationManager.setDevicePosition("广州市", "天河区", 23.1291, 113.3612);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    /**
     * Calls an action of the stand-in server directly, as a form POST (the payment notice, or to look
     * at what a job stored); its reply array, or null when the reply is no array.
     */
    static JSONArray call(String action, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE_URL + "/interface.php?func=" + action).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return text.startsWith("[") ? new JSONArray(text) : null;
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(action, e);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Builds the screen the app started last, checking its class. */
    static <T extends Activity> T start(Class<T> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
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

    /** The first visible view under v showing exactly this text, or null. */
    static View find(View v, String text) {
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

    /** The phone's picture library as the album scan reads it: one picture (path) in the folder 相机. */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.Images.Media._ID, "1");
                row.put(MediaStore.Images.Media.DATA, path);
                row.put(MediaStore.Images.Media.BUCKET_ID, "100");
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "相机");
                c.addRow(Arrays.stream(projection).map(row::get).toArray());
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
