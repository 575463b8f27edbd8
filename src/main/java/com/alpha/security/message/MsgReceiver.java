/*
 * Parses the msg_content_key extra as JSON, copies the two int and six string dialog keys into a
 * Bundle, and starts the pop-up activity with it under dialog_data.
 */
package com.alpha.security.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alpha.security.message.activity.RemotePopUpDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;

/**
 * Receives MsgService's message broadcast. A message that is a JSON object of "dialog_data" keys
 * opens RemotePopUpDialogActivity; any other message opens nothing.
 */
public class MsgReceiver extends BroadcastReceiver {

    private static final String[] INT_KEYS = {"dialog_style", "dialog_action"};
    private static final String[] STRING_KEYS = {"dialog_id", "dialog_title", "dialog_desc_text",
            "dialog_ok_btn_name", "dialog_img_path", "dialog_action_url"};

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("msg_content_key");
        JSONObject json;
        try {
            // A missing extra becomes "", which fails to parse, so it is logged and dropped just
            // like malformed JSON.
            json = new JSONObject(message == null ? "" : message);
        } catch (JSONException e) {
            LogUtil.log("Msg", "Not a pop-up message : " + message);
            return;
        }
        Bundle data = new Bundle();
        for (String key : INT_KEYS) {
            // optInt gives 0 for a key that is absent or not a number, so every int key is present
            // in the bundle.
            data.putInt(key, json.optInt(key));
        }
        for (String key : STRING_KEYS) {
            // An absent key is stored as null rather than an empty string.
            data.putString(key, json.optString(key, null));
        }
        Intent popUp = new Intent(context, RemotePopUpDialogActivity.class);
        // A receiver's context is not an activity, so starting one from it needs a new task.
        popUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popUp.putExtra("dialog_data", data);
        context.startActivity(popUp);
    }
}
