package com.alpha.security.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress indicator of a language row; the screen only shows or hides it.
 */
public class ProgressWheel extends View {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
