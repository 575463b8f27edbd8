/*
 * Builds simple view animations with a duration in milliseconds.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * Scales from one size to another about the view's centre.
     */
    public static Animation createScale(float from, float to, int duration) {
        // Both axes use the same factor, and the pivot at half the view's own width and height is
        // its centre, so 1.0 to 1.2 grows it 20% evenly on all sides.
        Animation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation createTranslate(float fromX, float toX, float fromY, float toY, int duration) {
        // This constructor takes absolute pixel offsets from the view's own position.
        Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }
}
