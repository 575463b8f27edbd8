/*
 * Static helpers that the tests share. newProcess resets process-wide state before each test, and
 * analytics and logged read events from Robolectric's log capture. text and shown read views,
 * installPlayStore registers the Play Store package, serveConfig stands up a local config server,
 * and waitFor polls for background results.
 */
package com.alpha.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppHolder;
import unnamed.BillingHelper;
import unnamed.PrefsStore;
import unnamed.SessionState;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: fresh process state, the analytics log, the Play Store, the config server. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears what the app keeps for a whole process, as a new process would have it. */
    public static void newProcess() throws Exception {
        // Reflection on the private static field; renaming that field in SessionState makes this
        // throw NoSuchFieldException.
        Field firstLaunch = SessionState.class.getDeclaredField("firstLaunch");
        firstLaunch.setAccessible(true);
        // Setting null forces the next isFirstLaunch call to read the stored first-start time
        // again.
        firstLaunch.set(null, null);
        // Empty product list, no result and no purchase; tests that need a paid purchase replace
        // these.
        BillingHelper.setStoreAnswers(Collections.emptyList(), null, null);
        // Drops earlier log lines, so logged only sees this test's events.
        ShadowLog.clear();
    }

    public static PrefsStore prefs() {
        return AppHolder.getInstance().getPrefs();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The statistics events logged so far, one line each. */
    public static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static boolean logged(String... parts) {
        for (String line : analytics()) {
            boolean all = true;
            for (String part : parts) {
                // Padding both sides makes each part match whole space-separated words: abGroup=2
                // matches in "eventName=x abGroup=2" but not in "abGroup=20".
                all &= (" " + line + " ").contains(" " + part + " ");
            }
            // All parts must appear in the same line; with no parts, any logged line returns true,
            // and an empty log returns false.
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        // Only the view's own flag counts: INVISIBLE and GONE give false, and hidden ancestors are
        // not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /** Serves one file at the config server's address until closed. */
    public static HttpServer serveConfig(String path, int status, String body) throws IOException {
        URI uri = URI.create(context().getString(R.string.config_server_url));
        // Binds the host and port from the config_server_url resource; a URL without a port gives
        // -1, and the address constructor throws.
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every request under this path prefix gets the same status and body, with the UTF-8 byte
        // count as its length.
        server.createContext("/" + path, exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Waits up to 5 s for a background job's result. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks before each 50 ms sleep, for 100 rounds at most; it returns silently either way,
        // so callers must check the result themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
