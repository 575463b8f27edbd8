package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.TestSupport;
import com.alpha.security.activity.view.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewInflaterFactoryTest {

    @Test
    public void factoryCreatesWidgetsAndCustomViewsAndSetsStringTexts() {
        LayoutInflater inflater = LayoutInflater.from(TestSupport.context()).cloneInContext(TestSupport.context());
        final List<View> created = new ArrayList<>();
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, android.content.Context context, android.util.AttributeSet attrs) {
                View view = ViewInflaterFactory.getInstance().onCreateView(parent, name, context, attrs);
                if (view != null) {
                    created.add(view);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });

        View main = inflater.inflate(R.layout.activity_main, null);
        assertEquals("Go Premium", ((TextView) main.findViewById(R.id.main_premium)).getText().toString());
        assertEquals("Language", ((TextView) main.findViewById(R.id.main_language)).getText().toString());
        assertEquals(3, created.size());

        View row = inflater.inflate(R.layout.language_list_item, null);
        View wheel = row.findViewById(R.id.language_download_progress);
        assertTrue(wheel instanceof ProgressWheel && created.contains(wheel));
    }
}
