/*
 * Runs a first launch end to end. It waits for the intent the splash starts, builds MainActivity
 * from it, walks the window's views to gather the visible texts, prints them and checks that Go
 * Premium is among them.
 */
package com.alpha.security;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: launches the splash, follows the activity that it starts and
 * prints what that screen shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void startsTheApp() throws Exception {
        // Clears the cached first-launch answer, so the splash takes its first-launch path with
        // the delayed start.
        TestSupport.newProcess();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();

        // Passing the started intent gives MainActivity whatever extras the splash put in it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Started " + main.getClass().getSimpleName() + ", showing: " + texts);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(texts.contains("Go Premium"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so texts inside hidden groups are
        // skipped even though those groups are still walked.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so texts appear in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
