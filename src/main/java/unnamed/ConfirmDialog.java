/*
 * Adds String setters for the inherited views and turns the three-callback button listener into a
 * SwitchListener. OK reports true, cancel reports false, and back reports nothing.
 */
package unnamed;

import android.app.Activity;

/**
 * Asks a yes-or-no question; each button dismisses it and tells the switch listener.
 */
public class ConfirmDialog extends ButtonDialog implements TipDialog {

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setPositiveText(String text) {
        okButton.setText(text);
    }

    public void setNegativeText(String text) {
        cancelButton.setText(text);
    }

    public void setSwitchListener(final SwitchListener listener) {
        setButtonListener(new UpdateButtonListener() {
            @Override
            public void onOk() {
                // The listener passed to setSwitchListener must be non-null, since it is called
                // without a check.
                listener.onSwitch(true);
            }

            @Override
            public void onCancel() {
                listener.onSwitch(false);
            }

            @Override
            public void onClose() {
            }
        });
    }
}
