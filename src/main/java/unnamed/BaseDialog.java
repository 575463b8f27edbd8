package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Base of the app's dialogs: a title-less dialog on an activity.
 */
public class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
