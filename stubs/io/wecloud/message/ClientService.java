// Stand-in for the WeCloud push SDK's service, which is not part of this project.
package io.wecloud.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.WeCloudNotification;

/**
 * Stand-in for the WeCloud push SDK's service, which is not part of this project. It only declares
 * the callbacks that the SDK makes; whoever drives the SDK's part (a test, a run) calls them.
 */
public abstract class ClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Registration with the push server finished with this result. */
    protected abstract void a(Context context, int result);

    /** A message arrived. */
    protected abstract void a(Context context, String message);

    /** The user tapped a notification. */
    protected abstract void a(Context context, long id, String title, String content, String imgUrl,
                              int action, String actionUrl, int priority);

    protected abstract void a();

    protected abstract void b();

    /** A notification arrived. */
    protected abstract void a(WeCloudNotification notification);
}
