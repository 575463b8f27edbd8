/*
 * Checks when the rating prompt appears and where each of its buttons leads. Every test starts
 * from a fresh process with the store package installed and a stored language tip. appears() shows
 * a cheers dialog of a given type on a new activity and reports whether the rules let it stay
 * visible. The later tests follow the dialog chain from the main screen: No leads to a feedback
 * dialog and the feedback screen, and Yes leads to a love dialog and the store page. The time
 * taken to return to the app after the store click decides whether the rating counts.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alpha.security.MainActivity;
import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.function.menu.activity.MenuFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.alpha.security.TestSupport.context;
import static com.alpha.security.TestSupport.logged;
import static com.alpha.security.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * One day in milliseconds, 86,400,000, used to backdate the stored first-start and last-rate
     * times.
     */
    private static final long DAY = 24 * 3600000L;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.installPlayStore();
        prefs().putString("key_language_apply_tip", "en_US");
    }

    /**
     * A false result means the rules blocked the dialog, since it was shown and then checked at
     * once.
     */
    private static boolean appears(int rateType) {
        RateCheersDialog dialog = new RateCheersDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setRateType(rateType);
        dialog.show();
        return dialog.isShowing();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promptAppearsOnTheMainScreenAtMostTwice() {
        // The first main screen launch shows the prompt, raises key_rate_appeartimes to 1 and logs
        // entrance 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(latest() instanceof RateCheersDialog && latest().isShowing());
        assertEquals(1, prefs().getInt("key_rate_appeartimes", 0));
        assertTrue(logged("name=f000_score_guide", "entrance=2"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, prefs().getInt("key_rate_appeartimes", 0));
        int shown = ShadowDialog.getShownDialogs().size();
        // After two appearances a third launch adds no shown dialog, so the prompt is capped at
        // two.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void promptFollowsItsRules() {
        long now = System.currentTimeMillis();
        prefs().putBoolean("key_rate_ispop", true);
        prefs().putLong("key_first_start_app_time", now);
        // An install that started now is too new; backdating the first start by three days lets
        // the prompt show.
        assertFalse(appears(0));
        prefs().putLong("key_first_start_app_time", now - 3 * DAY);
        assertTrue(appears(0));

        // The appearance count is reset before each case so that the cap of two does not hide the
        // rule under test.
        prefs().putInt("key_rate_appeartimes", 0);
        prefs().putBoolean("key_rate_success", true);
        assertFalse(appears(0));
        prefs().putBoolean("key_rate_success", false);

        // With the leave-for-rating flag set, a last rating one day ago blocks the prompt, while
        // three days ago allows it and clears the flag.
        prefs().putBoolean("key_rate_stimeexit", true);
        prefs().putLong("key_rate_last", now - DAY);
        assertFalse(appears(0));
        prefs().putLong("key_rate_last", now - 3 * DAY);
        assertTrue(appears(0));
        assertFalse(prefs().getBoolean("key_rate_stimeexit", true));

        prefs().putInt("key_rate_appeartimes", 0);
        // Once the store package is removed the prompt no longer appears.
        shadowOf(context().getPackageManager()).deletePackage("com.android.vending");
        assertFalse(appears(0));
    }

    @Test
    public void upgradePromptShowsOnceAndARatedUserIsCappedAtStart() {
        // Type 2 shows only once, even with appearances left.
        assertTrue(appears(2));
        assertFalse(appears(2));

        prefs().putInt("key_rate_appeartimes", 0);
        prefs().putBoolean("key_rate_upgradepop", false);
        prefs().putBoolean("key_rate_success", true);
        // With a successful rating on record, initShowTimes caps the count, so type 2 stays hidden
        // after the reset.
        RateDialogGuard.initShowTimes();
        assertFalse(appears(2));
    }

    @Test
    public void noLeadsToFeedbackWhoseButtonsLogAndMarkTheAnswer() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No on the cheers dialog opens the feedback dialog, sets key_rate_ispop and logs entrance
        // 4.
        latest().findViewById(R.id.googleplay_cheers_rate_no_btn).performClick();
        Dialog feedback = latest();
        assertTrue(feedback instanceof RateFeedbackDialog && feedback.isShowing());
        assertTrue(prefs().getBoolean("key_rate_ispop", false));
        assertTrue(logged("name=c000_score_no", "entrance=4"));

        // Yes in the feedback dialog closes it and starts the feedback screen; sending there wraps
        // an ACTION_SEND intent carrying the typed text inside a chooser.
        feedback.findViewById(R.id.googleplay_feedback_rate_yes_btn).performClick();
        assertFalse(feedback.isShowing());
        Intent feedbackScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuFeedbackActivity.class.getName(), feedbackScreen.getComponent().getClassName());
        assertTrue(logged("name=c000_score_yes", "entrance=5"));
        Activity screen = Robolectric.buildActivity(MenuFeedbackActivity.class, feedbackScreen).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("Scans are slow");
        screen.findViewById(R.id.feedback_send).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Scans are slow", send.getStringExtra(Intent.EXTRA_TEXT));

        // ispop is cleared first so that the check below shows that the feedback No button sets it
        // again by itself.
        prefs().putBoolean("key_rate_ispop", false);
        Dialog other = new RateFeedbackDialog(main, 0);
        other.show();
        other.findViewById(R.id.googleplay_feedback_rate_no_btn).performClick();
        assertFalse(other.isShowing());
        assertTrue(prefs().getBoolean("key_rate_ispop", false));
        assertTrue(logged("name=c000_score_no", "entrance=5"));
    }

    @Test
    public void yesLeadsToRatingAndTheReturnTimeDecidesWhetherItCounts() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        latest().findViewById(R.id.googleplay_cheers_rate_yes_btn).performClick();
        Dialog love = latest();
        assertTrue(love instanceof RateLoveDialog && love.isShowing());

        // Yes in the love dialog opens the store page through the store package, shows the thanks
        // toast and logs entrance 6.
        love.findViewById(R.id.googleplay_love_rate_yes_btn).performClick();
        Intent store = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.alpha.security", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(context().getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("name=c000_score_yes", "entrance=6"));

        // Coming back at once sets the leave-for-rating flag but does not count as a successful
        // rating.
        main.pause().resume();
        assertTrue(prefs().getBoolean("key_rate_stimeexit", false));
        assertFalse(prefs().getBoolean("key_rate_success", false));

        love = new RateLoveDialog(main.get(), 0);
        love.show();
        love.findViewById(R.id.googleplay_love_rate_yes_btn).performClick();
        Field clickTime = RateLoveDialog.class.getDeclaredField("lastRateClickTime");
        clickTime.setAccessible(true);
        // The static click time is moved 6 seconds into the past, and after that return the rating
        // is counted as a success.
        clickTime.set(null, System.currentTimeMillis() - 6000);
        main.pause().resume();
        assertTrue(prefs().getBoolean("key_rate_success", false));

        love = new RateLoveDialog(main.get(), 0);
        love.show();
        // No in the love dialog closes it and sets key_rate_ispop.
        love.findViewById(R.id.googleplay_love_rate_no_btn).performClick();
        assertFalse(love.isShowing());
        assertTrue(prefs().getBoolean("key_rate_ispop", false));
    }
}
