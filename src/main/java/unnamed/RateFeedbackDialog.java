/*
 * Second-step dialog shown after the user answers "no" in RateCheersDialog, offering to open the
 * feedback screen. The yes button dismisses the dialog and starts MenuFeedbackActivity from the
 * owning activity. The no button and the back key dismiss it and set key_rate_ispop, which
 * RateCheersDialog reads to hold back later prompts. Each tap that passes the throttle uploads a
 * score event tagged with an entrance code derived from the rateType passed in by the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;
import com.alpha.security.function.menu.activity.MenuFeedbackActivity;

public class RateFeedbackDialog extends BaseDialog {

    private TextView titleView;
    private TextView tipView1;
    private TextView tipView2;
    private TextView noButton;
    private TextView yesButton;

    private ClickThrottle clickGuard;
    /**
     * Always overwritten by the constructor argument, so -1 only survives if the caller passes it.
     */
    private int rateType = -1;
    private final String tag = "RateFeedbackDialog";

    public RateFeedbackDialog(Activity activity, int type) {
        super(activity);
        this.rateType = type;
        initViews();
    }

    private void initViews() {
        /* init views */
        LayoutInflater inflater = LayoutInflater.from(SecurityApplication.getAppContext());
        View contentView = inflater.inflate(R.layout.dialog_gosecurity_feedback, null);

        titleView = ViewUtils.findView(contentView, R.id.googleplay_feedback_rate_title);
        tipView1 = ViewUtils.findView(contentView, R.id.googleplay_feedback_rate_tipword1);
        tipView2 = ViewUtils.findView(contentView, R.id.googleplay_feedback_rate_tipword2);
        noButton = ViewUtils.findView(contentView, R.id.googleplay_feedback_rate_no_btn);
        yesButton = ViewUtils.findView(contentView, R.id.googleplay_feedback_rate_yes_btn);

        clickGuard = new ClickThrottle();

        setContentView(contentView);
        bindListeners();
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that clickGuard flags as fast is ignored, with no dismissal, navigation or
                // report.
                if (clickGuard.isFastClick(v)) {
                    return;
                }

                dismiss();
                // The yes path opens feedback but does not set key_rate_ispop, unlike the no path
                // and the back key.
                activity.startActivity(new Intent(activity, MenuFeedbackActivity.class));
                /* log report */
                reportClick("right");
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isFastClick(v)) {
                    return;
                }

                dismiss();
                // Marks the prompt as popped, so RateCheersDialog stays quiet until the first app
                // start is at least two days old.
                AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop", true);
                /* log report */
                reportClick("left");
            }
        });
    }

    private void reportClick(String direction) {
        // Codes specific to this dialog: type 0 maps to 5, 1 to 2, 2 to 8, and any other type to
        // -1. The event names match the other rating dialogs, so only this code tells them apart.
        int analyticsEntrance = -1;
        if (rateType == 0) {
            analyticsEntrance = 5;
        } else if (rateType == 1) {
            analyticsEntrance = 2;
        } else if (rateType == 2) {
            analyticsEntrance = 8;
        }
        LogUtil.d(tag, "entrance: " + analyticsEntrance);
        String eventName;
        // Any direction other than "left" is reported as a yes.
        if (direction.equals("left")) {
            eventName = "c000_score_no";
        } else {
            eventName = "c000_score_yes";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
        analyticsEvent.entrance = String.valueOf(analyticsEntrance);
        Analytics.upload(analyticsEvent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        /* 返回键关闭, 设置已经弹出 */
        AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop",
                true);
    }

    /**
     * Called from RateCheersDialog.refreshTexts when this dialog exists, to reload every string
     * resource.
     */
    public void refreshTexts() {
        titleView.setText(R.string.googleplay_dialog_feedback_title);
        tipView1.setText(R.string.googleplay_dialog_feedback_tipword1);
        tipView2.setText(R.string.googleplay_dialog_feedback_tipword2);
        noButton.setText(R.string.googleplay_dialog_thanks_btn);
        yesButton.setText(R.string.googleplay_dialog_sure_btn);
    }
}
