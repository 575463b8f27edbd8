/*
 * Converts dp to whole pixels by density, rounding: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package unnamed;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
