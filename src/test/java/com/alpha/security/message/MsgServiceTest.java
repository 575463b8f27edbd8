/*
 * Checks what a message service produces when it is created in a fresh process: a started pop-up
 * activity for a dialog payload, broadcasts for notification click and receive, and a log line
 * carrying the device id. lastBroadcast reads the most recent intent the application has
 * broadcast, so each broadcast check must come straight after the call that sent it.
 */
package com.alpha.security.message;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.message.activity.RemotePopUpDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.WeCloudNotification;

import static com.alpha.security.TestSupport.context;
import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

    /**
     * Takes the last recorded broadcast; an empty list makes get throw, which fails the test.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pushMessageOpensThePopUpAndNotificationsBecomeBroadcasts() throws Exception {
        TestSupport.newProcess();
        MsgService service = Robolectric.buildService(MsgService.class).create().get();

        // The JSON gives dialog style 2 with a title and a description; once the looper is idle,
        // the test expects the pop-up activity to be the next one started, and that intent is
        // replayed to check that both texts reach the screen.
        service.a(context(), "{\"dialog_style\":2,\"dialog_title\":\"Offer\",\"dialog_desc_text\":\"Half price\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent popUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemotePopUpDialogActivity.class.getName(), popUp.getComponent().getClassName());
        RemotePopUpDialogActivity shown = Robolectric.buildActivity(RemotePopUpDialogActivity.class, popUp).setup().get();
        assertEquals("Offer", text(shown, R.id.remote_pop_up_text_title));
        assertEquals("Half price", text(shown, R.id.remote_pop_up_text_desc));
        // A payload that is not JSON is expected to start no activity at all.
        service.a(context(), "hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The id 12 and type 3 are passed as numbers but read back from the click broadcast as the
        // strings "12" and "3".
        service.a(context(), 12L, "title", "content", null, 3, "https://example.org", 1);
        Intent click = lastBroadcast();
        assertEquals("com.alpha.security.message.ACTION_WE_CLOUD_NOTIFICATION_CLICK", click.getAction());
        assertEquals("12", click.getStringExtra("notification_id"));
        assertEquals("3", click.getStringExtra("notification_type"));

        service.a(new WeCloudNotification(34L, 5));
        Intent received = lastBroadcast();
        assertEquals("com.alpha.security.message.ACTION_WE_CLOUD_NOTIFICATION_RECEIVE", received.getAction());
        // The receive broadcast is addressed to the app's own package, so other apps' receivers do
        // not get it.
        assertEquals("com.alpha.security", received.getPackage());
        assertEquals("34", received.getStringExtra("notification_id"));
        assertEquals("5", received.getStringExtra("notification_type"));

        // ANDROID_ID is set before the call so that the "Msg" log line shows the known value
        // "device-42".
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        service.a(context(), 0);
        assertTrue(ShadowLog.getLogsForTag("Msg").stream().anyMatch(item -> item.msg.equals("GoId : device-42")));
    }
}
