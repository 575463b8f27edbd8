/*
 * A started service that handles each intent once. It cancels the given notification, opens the
 * given URL in whatever app views it, and then asks to stop.
 */
package com.alpha.security.message;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import unnamed.LogUtil;

/**
 * Carries out a pop-up's action: clears its notification, if any, and opens its URL in a viewer.
 */
public class PopUpActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The default of -1 means "no notification", so an id of -1 can never be cancelled
            // through this service.
            int notificationId = intent.getIntExtra("notification_id", -1);
            if (notificationId != -1) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a service context needs a new task.
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(view);
                } catch (ActivityNotFoundException e) {
                    LogUtil.log("PopUpAction", "No viewer for " + url);
                }
            }
        }
        // stopSelf with this startId stops the service only if no later start command has arrived.
        stopSelf(startId);
        // If the system kills the service, it is not restarted to redo the command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
