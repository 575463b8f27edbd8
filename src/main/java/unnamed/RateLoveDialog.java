/*
 * Final step after a "yes" in RateCheersDialog, inviting the user to rate the app in the store
 * while a star and a finger animate. The yes button opens the rate page, starts RateThanksHelper
 * and records the tap time in a static field. handleDismiss, reached through
 * RateCheersDialog.refreshLoveDialog, later sorts the outcome: a return within 5 seconds sets the
 * two-day wait, and anything later counts as a successful rating. The no button and the back key
 * instead mark the prompt as popped.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;

public class RateLoveDialog extends BaseDialog {

    private TextView titleView;
    private TextView tipView;
    private TextView noButton;
    private TextView yesButton;
    private View starView;
    private View fingerView;

    private ClickThrottle clickGuard;
    private int rateType = -1;

    /**
     * Static, so the tap time is shared across instances. 0 means no rate-page visit is pending;
     * the yes tap sets it and handleDismiss clears it.
     */
    private static long lastRateClickTime;

    public RateLoveDialog(Activity activity, int type) {
        super(activity);
        this.rateType = type;
        initViews();
    }

    private void initViews() {
        /* init views */
        LayoutInflater inflater = LayoutInflater.from(SecurityApplication.getAppContext());
        View contentView = inflater.inflate(R.layout.dialog_gosecurity_love, null);

        titleView = ViewUtils.findView(contentView, R.id.googleplay_love_rate_title);
        tipView = ViewUtils.findView(contentView, R.id.googleplay_love_rate_tipword);
        noButton = ViewUtils.findView(contentView, R.id.googleplay_love_rate_no_btn);
        yesButton = ViewUtils.findView(contentView, R.id.googleplay_love_rate_yes_btn);
        starView = ViewUtils.findView(contentView, R.id.googleplay_love_rate_star);
        fingerView = ViewUtils.findView(contentView, R.id.finger);

        clickGuard = new ClickThrottle();

        setContentView(contentView);
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // The first animation cycle waits 1000 ms after the dialog appears.
        startAnimations(1000);
    }

    /**
     * A call with a non-zero delay schedules one more immediate cycle when the finger animation
     * ends, while a call with delay 0 does not reschedule. So startAnimations(1000) plays two
     * cycles.
     */
    private void startAnimations(final int delay) {
        /* 星星动画 */
        Animation starAniX = AnimationFactory.createScale(1F, 0.7F, 200);
        starAniX.setRepeatMode(Animation.REVERSE);
        starAniX.setRepeatCount(1);
        // Example: with delay 1000 the finger starts at 1000 ms and the star at 1065 ms; with
        // delay 0 the star starts at 65 ms.
        starAniX.setStartOffset(delay + 100 - 35);

        /* 手指动画 */
        int moveOffset = DimenUtils.dpToPx(10F, getContext());
        Animation fingerAni = AnimationFactory.createTranslate(moveOffset, 0, moveOffset, 0, 200);
        fingerAni.setRepeatMode(Animation.REVERSE);
        fingerAni.setRepeatCount(1);
        fingerAni.setFillBefore(true);
        // Fill before and after hold the finger at the animation's start and end positions outside
        // its running time.
        fingerAni.setFillAfter(true);
        fingerAni.setStartOffset(delay);

        starView.startAnimation(starAniX);
        fingerView.startAnimation(fingerAni);

        fingerAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a delayed cycle chains another one, which stops the recursion after a
                // single immediate replay.
                if (delay != 0) {
                    startAnimations(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                /* 重复时不再延迟 */
                animation.setStartOffset(0);
            }
        });

        /* 重复时不再延迟 */
        starAniX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Same reset for the star, so its shrink-back follows at once.
                animation.setStartOffset(0);
            }
        });
    }

    private void bindListeners() {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isFastClick(v)) {
                    return;
                }

                dismiss();
                AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop", true);
                /* log report */
                reportClick("left");
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the throttle check, so even a tap that clickGuard ignores restarts
                // the animation with a 2000 ms lead.
                startAnimations(2000);
                if (clickGuard.isFastClick(v)) {
                    return;
                }

                dismiss();
                PremiumUtils.openRatePage(SecurityApplication.getAppContext());
                new RateThanksHelper(SecurityApplication.getAppContext()).start();
                // The time handleDismiss measures against to decide how quickly the user came
                // back.
                lastRateClickTime = System.currentTimeMillis();
                /* log report */
                reportClick("right");
            }
        });
    }

    public void handleDismiss() {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        // Acts only when a yes tap is pending, so calling it without one changes nothing.
        if (lastRateClickTime > 0) {
            // Example: a return 3000 ms after the tap sets key_rate_stimeexit and key_rate_last,
            // holding RateCheersDialog back for two days. A return after 8000 ms sets
            // key_rate_success, and the prompt is never shown again.
            if (System.currentTimeMillis() - lastRateClickTime < 5000) {
                saveLastRateTime();
                // 5秒内返回
                prefs.putBoolean("key_rate_stimeexit", true);
            } else {
                // 视为评分成功
                prefs.putBoolean("key_rate_success", true);
            }
            // Clearing the time means a repeated call cannot sort the same visit twice.
            lastRateClickTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        /* 返回键关闭, 设置已经弹出 */
        AppHolder.getInstance().getPrefs().putBoolean("key_rate_ispop", true);
    }

    private void reportClick(String direction) {
        int analyticsEntrance = -1;
        // Codes specific to this dialog: type 0 maps to 6, 1 to 3, 2 to 9, and any other type to
        // -1.
        if (rateType == 0) {
            analyticsEntrance = 6;
        } else if (rateType == 1) {
            analyticsEntrance = 3;
        } else if (rateType == 2) {
            analyticsEntrance = 9;
        }
        LogUtil.d("RateLoveDialog", "entrance: " + analyticsEntrance);
        String eventName;
        if (direction.equals("left")) {
            eventName = "c000_score_no";
        } else {
            eventName = "c000_score_yes";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
        analyticsEvent.entrance = String.valueOf(analyticsEntrance);
        Analytics.upload(analyticsEvent);
    }

    private void saveLastRateTime() {
        // Sets the start point for the two-day wait that RateCheersDialog applies while
        // key_rate_stimeexit is set.
        AppHolder.getInstance().getPrefs().putLong("key_rate_last", System.currentTimeMillis());
    }

    public void refreshTexts() {
        titleView.setText(R.string.googleplay_dialog_love_titel);
        tipView.setText(R.string.googleplay_dialog_love_tipword);
        noButton.setText(R.string.googleplay_dialog_no_btu);
        yesButton.setText(R.string.googleplay_dialog_yes_btu);
    }
}
