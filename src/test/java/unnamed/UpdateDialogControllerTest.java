/*
 * Tests the update prompt by putting an offered version into shared preferences, either through
 * UpdateChecker reading version.json from a local server or directly through newVersion. Each test
 * then has UpdateDialogController show the prompt, runs the main looper one second forward, and
 * checks the dialog's texts, the started store intent, the logged events and the preference flags
 * the buttons leave behind. Later prompts read those flags, so calls within a test depend on their
 * order.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alpha.security.MainActivity;
import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static com.alpha.security.TestSupport.logged;
import static com.alpha.security.TestSupport.prefs;
import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        prefs().putString("key_language_apply_tip", "en_US");
    }

    /**
     * Writes the keys a finished check stores: version code 2, the given update way, a detail text
     * and a check time of now. The tests use way 2 for an offer the user may put off and way 1 for
     * a forced one.
     */
    private static void newVersion(int updateWay) {
        prefs().putInt("update_version_code", 2);
        prefs().putInt("update_way", updateWay);
        prefs().putString("update_version_detail", "Version 2");
        prefs().putLong("update_check_time", System.currentTimeMillis());
    }

    /** The update prompt that the controller shows 1 s after showUpdateDialog, or null. */
    private static UpdateDialog prompt(Activity activity) {
        // Counting the dialogs shown so far tells a new prompt from an earlier UpdateDialog that
        // is still the latest dialog; without it, a prompt that was not shown would look shown.
        int before = ShadowDialog.getShownDialogs().size();
        new UpdateDialogController(activity).showUpdateDialog();
        // The prompt is posted with a delay, so the looper must be run forward before the dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Dialog latest = ShadowDialog.getLatestDialog();
        return ShadowDialog.getShownDialogs().size() > before && latest instanceof UpdateDialog ? (UpdateDialog) latest : null;
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndOkOpensTheStore() throws Exception {
        HttpServer server = TestSupport.serveConfig("version.json", 200,
                "{\"version_code\":2,\"update_way\":2,\"detail\":\"Faster scans\",\"gp_url\":\"market://details?id=com.alpha.security\"}");
        try {
            new UpdateChecker().check();
            // The check finishes off the test thread, so the test waits for the check time that is
            // stored with the answer.
            TestSupport.waitFor(() -> prefs().getLong("update_check_time", 0) != 0);
        } finally {
            server.stop(0);
        }
        assertFalse(UpdateChecker.needCheck());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity raises the prompt by itself after setup, so only the looper needs to run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("Faster scans", text(dialog, R.id.button_dialog_message));
        assertEquals("Later", text(dialog, R.id.button_dialog_cancel));
        assertTrue(logged("name=up_box_pop"));

        dialog.findViewById(R.id.button_dialog_ok).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.alpha.security", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(logged("name=up_box_cli"));
        assertFalse(main.isFinishing());

        // From here Robolectric rejects intents that no activity resolves, so the store link
        // cannot open, and OK in a plain activity leaves that activity finishing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        prompt(other).findViewById(R.id.button_dialog_ok).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void cancelTwiceStopsThePrompt() {
        newVersion(2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        prompt(activity).findViewById(R.id.button_dialog_cancel).performClick();
        // The first cancel only puts the offer off, saving a flag and the time.
        assertTrue(prefs().getBoolean("update_version_later", false));
        assertTrue(prefs().getLong("update_version_later_time", 0) > 0);

        UpdateDialog second = prompt(activity);
        // Once the offer has been put off, the button reads "Cancel" instead of "Later", and
        // pressing it turns the prompt off for good.
        assertEquals("Cancel", text(second, R.id.button_dialog_cancel));
        second.findViewById(R.id.button_dialog_cancel).performClick();
        assertTrue(prefs().getBoolean("update_version_cancel", false));
        assertEquals(null, prompt(activity));
    }

    @Test
    public void forcedUpdateHasNoCancelAndClosingFinishesTheActivity() {
        newVersion(1);
        // The cancel flag is set beforehand to show that it does not suppress a forced update.
        prefs().putBoolean("update_version_cancel", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateDialog dialog = prompt(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.button_dialog_cancel).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDialogWithoutANewerVersionOrAnAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateChecker().check();
        // Without a config server the background check fails, so no check time is stored and
        // needCheck stays true.
        Thread.sleep(300);
        assertTrue(UpdateChecker.needCheck());
        assertEquals(null, prompt(activity));

        newVersion(2);
        // Lowering only the stored code to 1, with all else as in newVersion(2), is enough to stop
        // the prompt.
        prefs().putInt("update_version_code", 1);
        assertEquals(null, prompt(activity));
    }
}
