/*
 * Checks that MainActivity's layout inflater uses the ViewInflaterFactory singleton as its
 * Factory2, that screens inflated through it show the English string texts, and that a list-item
 * layout inflated by the same inflater yields the custom ProgressWheel.
 */
package unnamed;

import android.view.LayoutInflater;

import com.alpha.security.MainActivity;
import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.activity.view.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewInflaterFactoryTest {

    @Test
    public void screensInflateThroughTheFactoryWithWidgetsCustomViewsAndStringTexts() throws Exception {
        TestSupport.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = main.getLayoutInflater();
        // assertSame requires the very singleton, not merely a factory of the same class.
        assertSame(ViewInflaterFactory.getInstance(), inflater.getFactory2());
        assertEquals("Go Premium", text(main, R.id.main_premium));
        assertEquals("Language", text(main, R.id.main_language));

        // Inflating with no parent still goes through the factory and produces the custom view.
        assertTrue(inflater.inflate(R.layout.language_list_item, null)
                .findViewById(R.id.language_download_progress) instanceof ProgressWheel);
    }
}
