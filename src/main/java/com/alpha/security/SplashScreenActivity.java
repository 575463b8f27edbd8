/*
 * Shows a splash screen only on first launch. It logs a Slice_show event and opens MainActivity
 * after a two-second wait on a background thread. Later launches go straight to MainActivity and
 * close the splash.
 */
package com.alpha.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.SessionState;

public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return keeps the splash layout, the timer and the event from running when
        // skipping.
        if (shouldSkipSplash()) {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_splash_screen);
        startMainAfterDelay();
        reportSliceShown();
    }

    private boolean shouldSkipSplash() {
        return !SessionState.isFirstLaunch();
    }

    private void reportSliceShown() {
        AnalyticsEvent event = AnalyticsEvent.create();
        event.eventName = "Slice_show";
        Analytics.track(event);
    }

    private void startMainAfterDelay() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The finally block opens MainActivity even if the sleep is interrupted, and
                    // finish then closes the splash.
                    Thread.sleep(2000);
                } catch (InterruptedException ignore) {
                } finally {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                }
                finish();
            }
        }.start();
    }
}
