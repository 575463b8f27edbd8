/*
 * Drives the language settings screen through its real layout, preferences and event bus. open()
 * builds the activity and lays out its list, and rowOf and assertChecked then find rows by their
 * visible names and check the selection marks. Every test starts from a fresh process state, which
 * is why English is the selected language at first. The tests cover the built-in list, tapping
 * rows, the back button, list responses posted as events, and a list served by a local config
 * server.
 */
package com.alpha.security.language.activity;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.application.SecurityApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.LanguageItem;
import unnamed.LanguageListResponse;

import static com.alpha.security.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    private LanguageSettingActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Resets the shared process state so that the language preference and the list contents do
        // not carry over between tests.
        TestSupport.newProcess();
    }

    /**
     * setup() runs the full lifecycle; the explicit measure and layout are needed because a
     * ListView creates child rows only on layout, and 4000 pixels of height makes all 12 rows into
     * children that getChildAt can reach.
     */
    private void open() {
        activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    /**
     * Linear search over the laid-out rows by their displayed name; a missing name fails the test
     * with that name in the message.
     */
    private int rowOf(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.language_name)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A row counts as checked only if both signs agree: the group text colour with the ic_check_on
     * drawable, or the item colour with ic_check_off.
     */
    private void assertChecked(String name, boolean checked) {
        TextView text = (TextView) list.getChildAt(rowOf(name)).findViewById(R.id.language_name);
        ImageView state = (ImageView) list.getChildAt(rowOf(name)).findViewById(R.id.language_state);
        int color = checked ? R.color.security_setting_group_text_color : R.color.security_setting_item_text_color;
        assertEquals(activity.getResources().getColor(color), text.getCurrentTextColor());
        assertEquals(checked ? R.drawable.ic_check_on : R.drawable.ic_check_off,
                shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    /**
     * Runs the work posted to the main looper, then lays the list out again so that rows rebind to
     * the changed adapter data.
     */
    private void refresh() {
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void listsLanguagesAndSwitchesToTheTappedOne() {
        open();
        // The built-in list holds 12 languages, and the default "en" preference marks English.
        assertEquals(12, list.getAdapter().getCount());
        assertChecked("English", true);
        assertChecked("Русский", false);
        TextView title = (TextView) activity.findViewById(R.id.title_name);
        assertEquals("Language", title.getText().toString());

        // The title is blanked before English is tapped again; because it stays blank, tapping the
        // language already in use reloads nothing.
        title.setText("");
        list.getChildAt(rowOf("English")).performClick();
        assertEquals("", title.getText().toString());

        list.getChildAt(rowOf("Русский")).performClick();
        refresh();
        // The chosen code is written under key_current_language, and "en" is the default used when
        // nothing is stored.
        assertEquals("ru", prefs().getString("key_current_language", "en"));
        assertChecked("Русский", true);
        assertChecked("English", false);
        // The title text is set again after the switch, which shows that the screen reloads once a
        // new language is applied.
        assertEquals("Language", title.getText().toString());
    }

    @Test
    public void backClosesTheScreen() {
        open();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successfulListResponseReplacesTheListAndFailedOneLeavesIt() {
        open();
        LanguageListResponse failed = new LanguageListResponse();
        failed.status = 500;
        failed.languages = new ArrayList<>();
        SecurityApplication.postEvent(failed);
        assertEquals(12, list.getAdapter().getCount());

        LanguageListResponse ok = new LanguageListResponse();
        ok.status = 200;
        ok.languages = new ArrayList<>(Collections.singletonList(new LanguageItem("fr", "Français")));
        SecurityApplication.postEvent(ok);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void configServerListReachesTheOpenScreen() throws Exception {
        // The local server answers languages.json with two entries; stopping it in finally frees
        // its port even when an assertion fails.
        HttpServer server = TestSupport.serveConfig("languages.json", 200,
                "{\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"Français\"}]}");
        try {
            open();
            // The list arrives off the main thread, so the looper is idled on each poll until the
            // adapter holds the two served entries.
            TestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getAdapter().getCount() == 2;
            });
            refresh();
            assertEquals(2, list.getAdapter().getCount());
            // English stays checked because the current language preference is still "en".
            assertChecked("English", true);
            assertChecked("Français", false);
        } finally {
            server.stop(0);
        }
    }
}
