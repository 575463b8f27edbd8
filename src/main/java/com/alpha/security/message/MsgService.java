/*
 * Receives callbacks from the WeCloud push client service and turns incoming messages and
 * notification events into broadcasts. Each broadcast is limited to this app's package, for
 * receivers elsewhere in the app to handle.
 */
package com.alpha.security.message;

import android.content.Context;
import android.content.Intent;

import com.alpha.security.application.SecurityApplication;

import io.wecloud.message.ClientService;

import unnamed.GoIdUtil;
import unnamed.WeCloudNotification;
import unnamed.LogUtil;

public class MsgService extends ClientService {

    @Override
    protected void a(Context context, int result) {
        // Only logs the GoId read from the application context.
        LogUtil.log("Msg", "GoId : " + GoIdUtil.getGoId(getApplicationContext()));
    }

    @Override
    protected void a(Context context, String message) {
        LogUtil.log("Msg", "流程1：WeCloud接收到消息 : " + message);
        Intent intent = new Intent("com.alpha.security.message.ACTION_WE_CLOUD_MSG_RECEIVE");
        // setPackage keeps the broadcast inside this app, so other apps cannot receive the message
        // text.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg_content_key", message);
        context.sendBroadcast(intent);
    }

    @Override
    protected void a(Context context, long id, String title, String content, String imgUrl, int action, String actionUrl, int priority) {
        Intent intent = new Intent("com.alpha.security.message.ACTION_WE_CLOUD_NOTIFICATION_CLICK");
        intent.setPackage(getPackageName());
        // Of the click details, only the id and action are forwarded, both converted to strings.
        intent.putExtra("notification_id", String.valueOf(id));
        intent.putExtra("notification_type", String.valueOf(action));
        SecurityApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    protected void a() {

    }

    @Override
    protected void b() {

    }

    @Override
    protected void a(WeCloudNotification notification) {
        Intent i = new Intent("com.alpha.security.message.ACTION_WE_CLOUD_NOTIFICATION_RECEIVE");
        i.setPackage(getPackageName());
        // Id and type are sent as strings, matching the extras of the click broadcast above.
        i.putExtra("notification_id", String.valueOf(notification.getId()));
        i.putExtra("notification_type", String.valueOf(notification.getType()));
        SecurityApplication.getAppContext().sendBroadcast(i);
    }
}
