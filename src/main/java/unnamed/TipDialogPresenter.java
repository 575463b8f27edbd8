/*
 * Shows the language tip on its activity. It skips a finishing activity, dismisses any dialog
 * still showing, builds a new one from the TipData and records the tip as shown.
 */
package unnamed;

import com.alpha.security.activity.BaseActivity;

public class TipDialogPresenter extends ActivityPresenter {

    private TipDialog dialog;

    protected TipDialogPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onInit() {

    }

    public void showTip(LanguageTipper.TipData tipData) {
        BaseActivity currentActivity = getActivity();
        if (currentActivity.isFinishing()) {
            return;
        }

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = LanguageTipper.buildDialog(currentActivity, tipData);
        dialog.showDialog();
        // Recorded right after the dialog is displayed, whether or not the user later accepts.
        LanguageTipper.markTipShown();
    }

}
