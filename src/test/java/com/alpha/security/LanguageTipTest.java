/*
 * Robolectric tests of the language tip under a Russian device locale. The main screen offers that
 * language once, and confirming stores it. A language without its own texts falls back to resource
 * strings, and cancelling stores nothing.
 */
package com.alpha.security;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import unnamed.ConfirmDialog;
import unnamed.LanguageItem;
import unnamed.LanguageTipper;

import static com.alpha.security.TestSupport.prefs;
import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class LanguageTipTest {

    @Before
    public void setUp() throws Exception {
        // Resets the cached first-launch answer, the store answers and the logs, so each test
        // starts as a fresh process would.
        TestSupport.newProcess();
    }

    @Test
    public void mainScreenOffersTheDeviceLanguageOnceAndConfirmingSwitches() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ConfirmDialog && tip.isShowing());
        assertEquals("Предупреждения", text(tip, R.id.button_dialog_title));
        // Title and message come from the Russian resources that the ru-rRU qualifier selects.
        assertEquals("Поддержка Alpha Security Русский, подать заявку сейчас?", text(tip, R.id.button_dialog_message));

        tip.findViewById(R.id.button_dialog_ok).performClick();
        assertFalse(tip.isShowing());
        assertEquals("ru", prefs().getString("key_current_language", "en"));
        // Both the tip's switch event and the switch confirmation must be logged.
        assertTrue(TestSupport.logged("name=lan_tip_swt"));
        assertTrue(TestSupport.logged("name=lan_swt_con"));

        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second main screen must add no shown dialog, so the tip appears only once.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void languageWithoutItsOwnTextsGetsTheResourceStrings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty text map leaves the dialog to fall back on the default resource strings, filled
        // in with the item's display name.
        LanguageTipper.TipData data = new LanguageTipper.TipData(new LanguageItem("fr", "Français"),
                new HashMap<String, String>(), "fr_FR", "fr");

        ((ConfirmDialog) LanguageTipper.buildDialog(activity, data)).showDialog();
        Dialog tip = ShadowDialog.getLatestDialog();

        assertEquals("Cautions", text(tip, R.id.button_dialog_title));
        assertEquals("Alpha Security supports Français, apply now?", text(tip, R.id.button_dialog_message));
        tip.findViewById(R.id.button_dialog_cancel).performClick();
        // Cancel stores nothing, so the lookup returns its own default, en.
        assertEquals("en", prefs().getString("key_current_language", "en"));
    }
}
