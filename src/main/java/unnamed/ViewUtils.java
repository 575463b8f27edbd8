/*
 * Generic findViewById wrappers; a wrong target type fails with ClassCastException where the
 * result is assigned, and a missing id gives null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }
}
