/*
 * Shows a pushed pop-up as a full-screen dialog built from the dialog_data bundle in its launch
 * intent. The dialog_style value picks between a text layout and an image layout and decides
 * whether a close button appears. The OK button reports a click result of 1 to analytics and
 * starts the service intent that PopUpActionFactory builds for the dialog's action. Closing or
 * pressing back reports 2, fades the background out and finishes. Any decoded image is recycled
 * when the activity is destroyed.
 */
package com.alpha.security.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alpha.security.R;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.PopUpActionFactory;
import unnamed.DeviceConfig;

public class RemotePopUpDialogActivity extends Activity {

    private View background;
    private Bundle dialogData;
    private TextView titleText;
    private TextView descText;
    private ImageView imageView;
    private TextView closeButton;
    private TextView okButton;
    private Bitmap dialogBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step reads this bundle, so the launching intent must carry it.
        dialogData = getIntent().getBundleExtra("dialog_data");

        // Translucent status and navigation bars let the layout draw behind the system bars on
        // devices that support them.
        if (DeviceConfig.supportsTranslucentBars) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.dialog_remote_pop_up);

        setupViews();
    }

    private void setupViews() {
        background = findViewById(R.id.remote_pop_up_bg);
        // Styles 1 and 2 use the text layout, and every other value uses the image layout. Because
        // getInt returns 0 for a missing key, a bundle without dialog_style gets the image dialog
        // with a close button.
        if (dialogData.getInt("dialog_style") == 1 || dialogData.getInt("dialog_style") == 2 ) { // Text dialog
            findViewById(R.id.remote_pop_up_text_dialog).setVisibility(View.VISIBLE);
            findViewById(R.id.remote_pop_up_img_dialog).setVisibility(View.GONE);
            titleText = findViewById(R.id.remote_pop_up_text_title);
            descText = findViewById(R.id.remote_pop_up_text_desc);
            closeButton = findViewById(R.id.remote_pop_up_text_btn_CLOSE);
            okButton = findViewById(R.id.remote_pop_up_text_btn_ok);

            // The layout's own OK label stays unless the bundle supplies a non-empty name.
            String okBtnName = dialogData.getString("dialog_ok_btn_name");
            if (!TextUtils.isEmpty(okBtnName)) {
                okButton.setText(okBtnName);
            }

            titleText.setText(dialogData.getString("dialog_title"));
            descText.setText(dialogData.getString("dialog_desc_text"));
            // Style 1 hides the close button, leaving only OK or back to leave the dialog; style 2
            // keeps it.
            if (dialogData.getInt("dialog_style") == 1) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEvent event = AnalyticsEvent.create();
                    event.operation = "wec_pop_cli";
                    event.result = "1";
                    // dialog_id ties the analytics event to this pop-up. Result 1 marks the OK
                    // click, while dismissDialog sends 2 for closing.
                    event.remark = dialogData.getString("dialog_id");
                    Analytics.report(event);
                    // The returned intent is started as a service, then the dialog finishes at
                    // once without the fade used for closing.
                    Intent i = PopUpActionFactory.createIntent(RemotePopUpDialogActivity.this, dialogData.getInt("dialog_action"),
                            -1, dialogData.getString("dialog_action_url"));
                    startService(i);
                    finish();
                }
            });

        } else { // Image dialog
            findViewById(R.id.remote_pop_up_text_dialog).setVisibility(View.GONE);
            findViewById(R.id.remote_pop_up_img_dialog).setVisibility(View.VISIBLE);
            titleText = findViewById(R.id.remote_pop_up_img_title);
            imageView = findViewById(R.id.remote_pop_up_img_desc);
            closeButton = findViewById(R.id.remote_pop_up_img_btn_CLOSE);
            okButton = findViewById(R.id.remote_pop_up_img_btn_ok);

            String okBtnName = dialogData.getString("dialog_ok_btn_name");
            if (!TextUtils.isEmpty(okBtnName)) {
                okButton.setText(okBtnName);
            }

            titleText.setText(dialogData.getString("dialog_title"));

            // decodeFile returns null if the file cannot be decoded, which leaves the image view
            // empty.
            dialogBitmap = BitmapFactory.decodeFile(dialogData.getString("dialog_img_path"));
            imageView.setImageBitmap(dialogBitmap);

            // Style 3 is the image counterpart of style 1 and hides the close button. For example,
            // style 4 shows the image dialog with a close button.
            if (dialogData.getInt("dialog_style") == 3) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEvent event = AnalyticsEvent.create();
                    event.operation = "wec_pop_cli";
                    event.result = "1";
                    event.remark = dialogData.getString("dialog_id");
                    Analytics.report(event);
                    Intent i = PopUpActionFactory.createIntent(RemotePopUpDialogActivity.this, dialogData.getInt("dialog_action"),
                            -1, dialogData.getString("dialog_action_url"));
                    startService(i);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (background != null) {
            AnalyticsEvent event = AnalyticsEvent.create();
            event.operation = "wec_pop_cli";
            event.result = "2";
            event.remark = dialogData.getString("dialog_id");
            Analytics.report(event);
            // A 150 ms fade from opaque to transparent. setFillAfter keeps the view transparent
            // until finish runs in onAnimationEnd, so it does not flash back before closing.
            Animation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(150);
            alpha.setFillAfter(true);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            background.startAnimation(alpha);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is null for text dialogs or a failed decode, hence the check before
        // recycling.
        if (dialogBitmap != null && !dialogBitmap.isRecycled()) {
            dialogBitmap.recycle();
        }
    }
}
