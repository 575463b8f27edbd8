package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a second click on the same view that comes within a short interval of the first.
 */
public class ClickThrottle {

    private static final long INTERVAL = 500;

    private View lastView;
    private long lastClickTime;

    public boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (view == lastView && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastView = view;
        lastClickTime = now;
        return false;
    }
}
