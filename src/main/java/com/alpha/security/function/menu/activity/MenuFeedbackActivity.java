/*
 * Shows a text field and a send button. Each tap builds a plain-text ACTION_SEND intent with the
 * field's current text and opens the system chooser.
 */
package com.alpha.security.function.menu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alpha.security.R;
import com.alpha.security.activity.BaseActivity;

/**
 * Feedback screen: the text typed here is handed to a mail or share app.
 */
public class MenuFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_feedback);
        // The variable is final so the click listener can read it; the text is read at tap time,
        // not at creation.
        final EditText feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
                // The chooser lets the user pick the sending app each time, titled with the
                // feedback_send string.
                startActivity(Intent.createChooser(send, getString(R.string.feedback_send)));
            }
        });
    }
}
