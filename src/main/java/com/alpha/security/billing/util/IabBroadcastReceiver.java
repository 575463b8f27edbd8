/*
 * Forwards any broadcast it receives to the listener given at construction and ignores the
 * intent's contents.
 */
package com.alpha.security.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's purchases-updated broadcast and tells its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void onBroadcastReceived();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null listener does nothing.
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
