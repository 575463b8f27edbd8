/*
 * Sets up the main screen. Two buttons start the paywall and the language settings. The activity
 * subscribes to the app event bus, runs the update prompt, checks the language, and builds and
 * shows the rating prompt. It stays subscribed until onDestroy. While subscribed, a
 * ShowLanguageTipEvent passes the tipper's data to the presenter. onResume depends on onCreate
 * having already created rateCheersDialog.
 */
package com.alpha.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alpha.security.activity.BaseActivity;
import com.alpha.security.application.SecurityApplication;
import com.alpha.security.language.activity.LanguageSettingActivity;

import unnamed.LanguageTipper;
import unnamed.RateCheersDialog;
import unnamed.ShowLanguageTipEvent;
import unnamed.TipDialogPresenter;
import unnamed.UpdateDialogController;

/**
 * The main screen, opened by the splash. It offers the paywall and the language settings, and
 * brings up the update prompt, the language tip and the rating prompt when their rules allow.
 */
public class MainActivity extends BaseActivity {

    private LanguageTipper languageTipper;
    private TipDialogPresenter tipDialogPresenter;
    private RateCheersDialog rateCheersDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PremiumNewActivity.class));
            }
        });
        findViewById(R.id.main_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LanguageSettingActivity.createIntent(MainActivity.this, 1));
            }
        });

        // The subscription lasts until onDestroy, and onEventMainThread reads tipDialogPresenter
        // and languageTipper, so both are set during this same onCreate.
        SecurityApplication.getEventBus().register(this);
        new UpdateDialogController(this).showUpdateDialog();

        tipDialogPresenter = new TipDialogPresenter(this) {
        };
        languageTipper = new LanguageTipper();
        languageTipper.checkLanguage(this);

        rateCheersDialog = new RateCheersDialog(this);
        rateCheersDialog.setRateType(0);
        rateCheersDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so rateCheersDialog is set by the time this runs.
        rateCheersDialog.refreshLoveDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the bus drops its reference to this destroyed
        // activity and stops calling onEventMainThread on it.
        SecurityApplication.getEventBus().unregister(this);
    }

    /**
     * The greenrobot EventBus finds this method by its onEventMainThread name and parameter type,
     * and calls it on the main thread for each posted ShowLanguageTipEvent.
     */
    public void onEventMainThread(ShowLanguageTipEvent event) {
        tipDialogPresenter.showTip(languageTipper.getTipData());
    }
}
