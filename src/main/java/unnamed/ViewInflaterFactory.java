/*
 * Shared LayoutInflater.Factory2 that creates views by class name and, for text views, sets the
 * text from the android:text attribute as a resource id. Names containing a dot are tried as full
 * class names. Other names are tried under android.widget., android.webkit., then android.view.;
 * the first success stops the search. Any failure yields null, leaving creation to the inflater's
 * own logic.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ViewInflaterFactory implements LayoutInflater.Factory2 {


    private static ViewInflaterFactory instance = null;

    private ViewInflaterFactory() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ViewInflaterFactory getInstance() {
        if (null != instance) {
            return instance;
        }
        instance = new ViewInflaterFactory();
        return instance;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return inflateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return inflateView(name, context, attrs);
    }

    //解析view，这里为了方便，只解析textview
    private View inflateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        if (name.contains(".")) { //包含"." 说明是一个自定义的控件，直接解析
            view = tryCreateView(name, null, context, attrs);
        }

        if (view != null) {
            return view;
        }


        // The order of prefixes decides which class wins; the first package that yields a view
        // ends the loop.
        for (String widgetPkg : widgetPackages) {
            view = tryCreateView(name, widgetPkg, context, attrs);
            if (view != null)
                break;
        }

        return view;
    }

    private static final String[] widgetPackages = {"android.widget.", "android.webkit.", "android.view."};

    private static View tryCreateView(final String name, final String prefix,
                                      final Context context, final AttributeSet attrs) {
        View view = null;
        try {
            view = LayoutInflater.from(context).createView(name, prefix, attrs);
            if (view instanceof TextView) {
                // A resource reference's raw attribute value is "@" followed by the decimal id,
                // e.g. "@2131230720" becomes "2131230720" and then the int 2131230720.
                String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text").replace("@", "");
                if (text != null && text.length() > 0) {
                    // A literal, non-reference text value fails to parse here; the catch below
                    // then drops the view, so the search moves to the next prefix or ends with
                    // null.
                    int txtRid = Integer.parseInt(text);
                    ((TextView) view).setText(context.getText(txtRid));
                }
            }
        } catch (Throwable e) {
            // Any failure, including a class that is absent under this prefix, returns null so
            // that the caller tries the next prefix.
            view = null;
        }

        return view;
    }


}
