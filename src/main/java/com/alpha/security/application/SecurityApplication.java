/*
 * On process start the application stores itself as the app context, creates the single event bus
 * and initialises AppHolder and the rate-dialog counters; the static getters return null until
 * this onCreate has run.
 */
package com.alpha.security.application;

import android.app.Application;
import android.content.Context;

import de.greenrobot.event.EventBus;
import unnamed.AppHolder;
import unnamed.RateDialogGuard;

/**
 * The application: holds the app context and the event bus that screens and views subscribe to.
 */
public class SecurityApplication extends Application {

    private static Context appContext;
    private static EventBus eventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // This is a separate bus instance, so code must register and post through getEventBus or
        // postEvent to reach these subscribers.
        eventBus = new EventBus();
        AppHolder.init(this);
        RateDialogGuard.initShowTimes();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static void postEvent(Object event) {
        eventBus.post(event);
    }
}
