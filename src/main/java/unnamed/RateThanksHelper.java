package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.alpha.security.R;

/**
 * Thanks the user once the store page has been opened for a rating.
 */
public class RateThanksHelper {

    private final Context context;

    public RateThanksHelper(Context context) {
        this.context = context;
    }

    public void start() {
        Toast.makeText(context, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
    }
}
