package com.alpha.security.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ViewInflaterFactory;

/**
 * Base class of the app's screens. Their layouts inflate through ViewInflaterFactory.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLayoutInflater().setFactory2(ViewInflaterFactory.getInstance());
        super.onCreate(savedInstanceState);
    }
}
