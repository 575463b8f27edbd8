/*
 * Inflates dialog_button and keeps its four views protected so subclasses can change their text.
 * OK, cancel and the back key each dismiss the dialog, then call onOk, onCancel or onClose. With
 * no listener set, all three only dismiss.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alpha.security.R;

/**
 * A dialog with a title, a message, an OK and a cancel button. Each button dismisses it and tells
 * the listener; so does the back key, as a close.
 */
public class ButtonDialog extends BaseDialog {

    public interface UpdateButtonListener {
        void onOk();

        void onCancel();

        void onClose();
    }

    protected TextView titleView;
    protected TextView messageView;
    protected TextView okButton;
    protected TextView cancelButton;
    /**
     * Null until setButtonListener is called; it can be replaced at any time, and the next click
     * uses the current one.
     */
    private UpdateButtonListener buttonListener;

    public ButtonDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_button);
        titleView = findViewById(R.id.button_dialog_title);
        messageView = findViewById(R.id.button_dialog_message);
        okButton = findViewById(R.id.button_dialog_ok);
        cancelButton = findViewById(R.id.button_dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already gone when the
                // callback shows another dialog or screen.
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onOk();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as OK: dismiss first, then report cancel.
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onCancel();
                }
            }
        });
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setButtonListener(UpdateButtonListener listener) {
        this.buttonListener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onBackPressed() {
        // This replaces Dialog's default back handling. Back reports onClose, which listeners can
        // tell apart from an explicit cancel.
        dismiss();
        if (buttonListener != null) {
            buttonListener.onClose();
        }
    }
}
