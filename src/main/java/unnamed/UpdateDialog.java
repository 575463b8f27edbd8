/*
 * Update prompt built on ButtonDialog; the constructor flag hides the inherited cancel button and
 * stops outside touches from dismissing the dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The update prompt. A forced one has no cancel button.
 */
public class UpdateDialog extends ButtonDialog {

    public UpdateDialog(Activity activity, boolean forceUpdate) {
        super(activity);
        if (forceUpdate) {
            setForceUpdate();
        }
    }

    public void setHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The height is in pixels, or a LayoutParams constant such as MATCH_PARENT.
        params.height = height;
        getWindow().setAttributes(params);
    }

    public void setForceUpdate() {
        cancelButton.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }
}
