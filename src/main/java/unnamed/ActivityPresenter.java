/*
 * Base class for helpers tied to one BaseActivity.
 */
package unnamed;

import com.alpha.security.activity.BaseActivity;

/**
 * Works for one screen, which it keeps.
 */
public abstract class ActivityPresenter {

    private final BaseActivity activity;

    public ActivityPresenter(BaseActivity activity) {
        this.activity = activity;
        // This runs inside the base constructor, before any subclass field initialisers or
        // constructor body, so onInit cannot rely on them.
        onInit();
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public abstract void onInit();
}
