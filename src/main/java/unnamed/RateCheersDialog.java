/*
 * Runs the first step of a rating prompt, which asks whether the user likes the app. A "no" tap
 * opens a RateFeedbackDialog and a "yes" tap opens a RateLoveDialog, each built with the current
 * rateType. show() displays the dialog only when shouldShowDialog passes a chain of preference
 * checks. It then increments the appearance counter and uploads an entrance event. The preference
 * keys read here are also written by the child dialogs and RateDialogGuard, so together they act
 * as one persisted state machine. setRateType must be called before show(), or rateType stays at
 * -1 and the type-specific rules and analytics codes do not apply.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;

public class RateCheersDialog extends BaseDialog {

    private TextView titleView;
    private TextView tipView1;
    private TextView tipView2;
    private TextView noButton;
    private TextView yesButton;

    /**
     * Child dialogs are kept so that refreshTexts and refreshLoveDialog can reach the latest ones.
     * Each stays null until its button has been tapped.
     */
    private RateLoveDialog loveDialog;
    private RateFeedbackDialog feedbackDialog;

    private ClickThrottle clickGuard;
    /**
     * -1 until setRateType is called. The values 0, 1 and 2 pick analytics codes, and 2 also
     * selects the one-time upgrade path in shouldShowDialog.
     */
    private int rateType = -1;

    public RateCheersDialog(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(SecurityApplication.getAppContext());
        View contentView = inflater.inflate(R.layout.dialog_gosecurity_cheers, null);

        titleView = ViewUtils.findView(contentView, R.id.googleplay_cheers_rate_title);
        tipView1 = ViewUtils.findView(contentView, R.id.googleplay_cheers_rate_tipword1);
        tipView2 = ViewUtils.findView(contentView, R.id.googleplay_cheers_rate_tipword2);
        noButton = ViewUtils.findView(contentView, R.id.googleplay_cheers_rate_no_btn);
        yesButton = ViewUtils.findView(contentView, R.id.googleplay_cheers_rate_yes_btn);

        // One throttle is shared by both buttons, so a quick tap on either one can be judged
        // against the other.
        clickGuard = new ClickThrottle();

        setContentView(contentView);

        bindListeners();
    }

    private void bindListeners() {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that clickGuard flags as fast is dropped entirely, so no dismissal, child
                // dialog, pref write or report happens.
                if (clickGuard.isFastClick(v)) {
                    return;
                }
                dismiss();

                showFeedbackDialog();
                // Marks the prompt as already popped. From then on shouldShowDialog refuses while
                // isFirstStartLongAgo is false.
                AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop", true);
                /* log report */
                reportClick("left");
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isFastClick(v)) {
                    return;
                }
                dismiss();
                // The "yes" path leaves key_rate_ispop unset here; the love dialog's buttons and
                // back press decide it.
                showLoveDialog();
                /* log report */
                reportClick("right");
            }
        });
    }

    public void setTipText(String text) {
        tipView1.setText(text);
    }

    private void showFeedbackDialog() {
        feedbackDialog = new RateFeedbackDialog(activity, rateType);
        feedbackDialog.show();
    }

    private void showLoveDialog() {
        loveDialog = new RateLoveDialog(activity, rateType);
        loveDialog.show();
    }

    /**
     * Reloads every string resource onto the views, then cascades to any child dialog that has
     * already been created.
     */
    public void refreshTexts() {
        titleView.setText(R.string.googleplay_dialog_cheers_title);
        tipView1.setText(R.string.googleplay_dialog_cheers_tipword);
        tipView2.setText(R.string.googleplay_dialog_tipword);
        noButton.setText(R.string.googleplay_dialog_great_btn);
        yesButton.setText(R.string.googleplay_dialog_love_btn);

        /* 更新子对话框文字 */
        if (loveDialog != null) {
            loveDialog.refreshTexts();
        }
        if (feedbackDialog != null) {
            feedbackDialog.refreshTexts();
        }
    }

    @Override
    public void show() {
        // The dialog may stay hidden, and in that case the counter and the analytics entrance are
        // left untouched.
        if (shouldShowDialog()) {
            super.show();

            /* 更新次数 */
            PrefsStore prefs = AppHolder.getInstance().getPrefs();
            int showTimes = prefs.getInt("key_rate_appeartimes", 0);
            // Stored as the incremented value. Example: 0 becomes 1 on the first show and 2 on the
            // second, so a third call fails the check of at least two in shouldShowDialog.
            prefs.putInt("key_rate_appeartimes", ++showTimes);

            /* googleplay统计次数 */
            reportEntrance();
        }
    }

    private boolean shouldShowDialog() {
        // The external condition is checked first, so a failing condition returns before any
        // preference is read or written.
        if (!ConditionChecker.isSatisfied()) {
            return false;
        }

        PrefsStore prefs = AppHolder.getInstance().getPrefs();

        /* 是否弹够两次 */
        if (prefs.getInt("key_rate_appeartimes", 0) >= 2) {
            return false;
        }

        /* 升级弹窗 */
        if (rateType == 2) {
            // The upgrade type shows at most once ever: the first call sets the flag and returns
            // true, skipping the popped, success and two-day checks. It still sits behind the
            // limit of two appearances above.
            if (!prefs.getBoolean("key_rate_upgradepop", false)) {
                prefs.putBoolean("key_rate_upgradepop", true);
                return true;
            }
            return false;
        }

        /* 是否弹过 */
        if (prefs.getBoolean("key_rate_ispop", false) && !isFirstStartLongAgo()) {
            // Once the prompt has been popped, it stays quiet until the first app start is at
            // least two days old.
            return false;
        }

        /* 是否好评，如果是好评不弹出 */
        if (prefs.getBoolean("key_rate_success", false)) {
            return false;
        }

        /* 是否过两天时间 */
        long lastRateTime = prefs.getLong("key_rate_last", System.currentTimeMillis());
        int deltaDays = 0;
        try {
            deltaDays = DateUtils.daysBetween(lastRateTime,
                    System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // key_rate_stimeexit is set by RateLoveDialog.handleDismiss after a quick return from the
        // rate page. Example: with key_rate_last one day ago the result is false; at two or more
        // days the flag is cleared and showing resumes.
        if (prefs.getBoolean("key_rate_stimeexit", false)) {
            if (deltaDays < 2) {
                return false;
            }
            prefs.putBoolean("key_rate_stimeexit", false);
        }
        return true;
    }

    private void reportEntrance() {
        /* GP统计 */
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("f000_score_guide");
        // Entrance codes: type 0 maps to 2, 1 to 1, 2 to 3, and any other type to -1.
        int analyticsEntrance = -1;

        if (rateType == 0) {
            analyticsEntrance = 2;
        } else if (rateType == 1) {
            analyticsEntrance = 1;
        } else if (rateType == 2) {
            analyticsEntrance = 3;
        }

        LogUtil.d("RateCheersDialog", "entrance: " + analyticsEntrance);
        analyticsEvent.entrance = String.valueOf(analyticsEntrance);
        Analytics.upload(analyticsEvent);
    }

    private void reportClick(String direction) {
        // Click codes differ from the entrance codes: type 0 maps to 4, 1 to 1, 2 to 7, and any
        // other type to -1.
        int analyticsEntrance = -1;
        if (rateType == 0) {
            analyticsEntrance = 4;
        } else if (rateType == 1) {
            analyticsEntrance = 1;
        } else if (rateType == 2) {
            analyticsEntrance = 7;
        }
        LogUtil.d("RateCheersDialog", "entrance: " + analyticsEntrance);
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

    /**
     * Lets the owner settle the outcome of a rate-page visit through the love dialog. Nothing
     * happens if "yes" was never tapped here.
     */
    public void refreshLoveDialog() {
        if (loveDialog != null) {
            loveDialog.handleDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing with the back key counts the same as declining, and it sets the popped flag.
        super.onBackPressed();
        /* 返回键关闭, 设置已经弹出 */
        AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop", true);
    }

    public void setRateType(int type) {
        this.rateType = type;
    }

    /**
     * 是否装机一定时间
     *
     * @return true一定时间
     */
    private boolean isFirstStartLongAgo() {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        // A missing first-start time defaults to now, giving 0 days and therefore false.
        long timeFirstStart = prefs.getLong("key_first_start_app_time",
                System.currentTimeMillis());
        int deltaDays = 0;
        try {
            deltaDays = DateUtils.daysBetween(timeFirstStart,
                    System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True once DateUtils.daysBetween reports two or more days since the first start.
        return deltaDays >= 2;
    }
}
