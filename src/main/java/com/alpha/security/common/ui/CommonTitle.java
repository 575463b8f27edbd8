/*
 * Inflates the common_title layout into itself and sends back-button clicks to its listener. While
 * attached to a window it subscribes to the app event bus. There, a LanguageCodeHolder event,
 * which LanguageManager.switchLanguage posts, asks the listener to refresh the title. Because the
 * subscription follows attach and detach, a detached title gets no events.
 */
package com.alpha.security.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;

import unnamed.LanguageCodeHolder;

/**
 * Title bar with a back button and a title text. While attached it follows language switches.
 */
public class CommonTitle extends LinearLayout {

    public interface OnBackListener {
        void onBackClick();

        void onTitleUpdate();
    }

    private final TextView titleName;
    /**
     * Stays null until set; before that, back clicks and language events are ignored.
     */
    private OnBackListener onBackListener;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title, this);
        titleName = findViewById(R.id.title_name);
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onBackClick();
                }
            }
        });
    }

    public void setTitleName(int resId) {
        titleName.setText(resId);
    }

    public void setTitleName(String name) {
        titleName.setText(name);
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SecurityApplication.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before the superclass detach, so no event reaches it once it has
        // left the window.
        SecurityApplication.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The view does not reload its own text here; onTitleUpdate is the listener's hook to call
     * setTitleName again, for example with a resource id that now resolves in the new locale.
     */
    public void onEventMainThread(LanguageCodeHolder event) {
        if (onBackListener != null) {
            onBackListener.onTitleUpdate();
        }
    }
}
