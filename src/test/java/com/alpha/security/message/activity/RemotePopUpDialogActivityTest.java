/*
 * Opens the remote pop-up dialog activity from a bundle in its intent and checks the layout each
 * style selects, the button texts, the decoded image, and what OK, close and back do. open() fixes
 * the dialog id, action and URL and varies only the style, the OK label and the image path. An OK
 * click logs an event and starts an action service, and the test then runs that service to check
 * the viewer intent it opens. Close and back fade the dialog out and finish only after the
 * animation time has passed.
 */
package com.alpha.security.message.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.message.PopUpActionService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.alpha.security.TestSupport.logged;
import static com.alpha.security.TestSupport.shown;
import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemotePopUpDialogActivityTest {

    /**
     * Each test gets a new temporary directory, which is removed afterwards, so the PNG written
     * for the image styles leaves nothing behind.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * The whole payload sits under "dialog_data"; id "pop-9" and the URL are fixed so that the log
     * remark and the service extras can be matched exactly.
     */
    private static RemotePopUpDialogActivity open(int style, String okName, String imagePath) {
        Bundle data = new Bundle();
        data.putInt("dialog_style", style);
        data.putString("dialog_id", "pop-9");
        data.putString("dialog_title", "Title");
        data.putString("dialog_desc_text", "Description");
        data.putString("dialog_ok_btn_name", okName);
        data.putString("dialog_img_path", imagePath);
        data.putInt("dialog_action", 1);
        data.putString("dialog_action_url", "https://example.org/offer");
        Intent intent = new Intent().putExtra("dialog_data", data);
        ActivityController<RemotePopUpDialogActivity> controller =
                Robolectric.buildActivity(RemotePopUpDialogActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void textStylesShowTitleAndDescriptionAndStyleOneHasNoClose() {
        // Style 2 uses the text layout, hides the image layout and shows a close button.
        RemotePopUpDialogActivity styleTwo = open(2, "Get it", null);
        assertTrue(shown(styleTwo, R.id.remote_pop_up_text_dialog));
        assertFalse(shown(styleTwo, R.id.remote_pop_up_img_dialog));
        assertEquals("Title", text(styleTwo, R.id.remote_pop_up_text_title));
        assertEquals("Description", text(styleTwo, R.id.remote_pop_up_text_desc));
        assertEquals("Get it", text(styleTwo, R.id.remote_pop_up_text_btn_ok));
        assertTrue(shown(styleTwo, R.id.remote_pop_up_text_btn_CLOSE));

        // An empty OK label falls back to "OK", and style 1 shows no close button.
        RemotePopUpDialogActivity styleOne = open(1, "", null);
        assertFalse(shown(styleOne, R.id.remote_pop_up_text_btn_CLOSE));
        assertEquals("OK", text(styleOne, R.id.remote_pop_up_text_btn_ok));
    }

    @Test
    public void imageStylesShowTheDecodedImageAndStyleThreeHasNoClose() throws Exception {
        // A real 4x4 PNG is written so that the image style has a file to decode; the non-null
        // bitmap below proves that decoding took place.
        File image = folder.newFile("pop.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RemotePopUpDialogActivity styleFour = open(4, null, image.getPath());
        assertTrue(shown(styleFour, R.id.remote_pop_up_img_dialog));
        assertFalse(shown(styleFour, R.id.remote_pop_up_text_dialog));
        assertEquals("Title", text(styleFour, R.id.remote_pop_up_img_title));
        assertNotNull(((BitmapDrawable) ((ImageView) styleFour.findViewById(R.id.remote_pop_up_img_desc)).getDrawable()).getBitmap());
        assertTrue(shown(styleFour, R.id.remote_pop_up_img_btn_CLOSE));

        // Style 3 is the image style with no close button.
        assertFalse(shown(open(3, null, image.getPath()), R.id.remote_pop_up_img_btn_CLOSE));
    }

    @Test
    public void okStartsTheActionServiceAndCloses() {
        RemotePopUpDialogActivity activity = open(2, null, null);
        activity.findViewById(R.id.remote_pop_up_text_btn_ok).performClick();

        // The OK click logs result=1 with the dialog id as the remark.
        assertTrue(logged("operation=wec_pop_cli", "result=1", "remark=pop-9"));
        Intent action = shadowOf(activity).getNextStartedService();
        assertEquals(PopUpActionService.class.getName(), action.getComponent().getClassName());
        assertEquals("https://example.org/offer", action.getStringExtra("url"));
        // The notification id is -1 because the action comes from a pop-up and not from a
        // notification.
        assertEquals(-1, action.getIntExtra("notification_id", 0));
        assertTrue(activity.isFinishing());

        // The service is started with flags 0 and start id 1, and it opens the URL in a viewer
        // activity; FLAG_ACTIVITY_NEW_TASK must be set because the start comes from a service.
        PopUpActionService service = Robolectric.buildService(PopUpActionService.class, action).create().startCommand(0, 1).get();
        Intent viewer = shadowOf(service).getNextStartedActivity();
        assertEquals("https://example.org/offer", viewer.getDataString());
        assertTrue((viewer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closeAndBackFadeOutThenFinish() {
        // Style 4 with no image path still lays out its close button; clicking it logs result=2
        // and starts an animation on the background view.
        RemotePopUpDialogActivity closed = open(4, null, null);
        closed.findViewById(R.id.remote_pop_up_img_btn_CLOSE).performClick();
        assertTrue(logged("operation=wec_pop_cli", "result=2", "remark=pop-9"));
        assertNotNull(closed.findViewById(R.id.remote_pop_up_bg).getAnimation());
        // The activity is finishing only after the looper clock is moved forward one second, so
        // the finish is posted behind the fade.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(closed.isFinishing());

        RemotePopUpDialogActivity backed = open(1, null, null);
        // Back does not finish the activity at once; it goes through the same delayed fade.
        backed.onBackPressed();
        assertFalse(backed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(backed.isFinishing());
    }
}
