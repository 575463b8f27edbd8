/*
 * Shows a subscription offer with a yearly and a monthly plan. It picks the displayed prices and
 * promotion banner from the A/B test group, then starts a store purchase for the chosen plan.
 * onCreate builds the views, logs a page-shown event, and initializes the billing manager. The
 * billing manager's inventory callback marks products as loaded and refreshes the purchased state.
 * A buy tap either launches the purchase flow at once or, before inventory arrives, shows a
 * cancellable loading dialog; the inventory callback then dismisses that dialog and retries the
 * buy. The purchased flag, selected plan and guide index are shared by view setup, billing
 * callbacks and analytics.
 */
package com.alpha.security;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.security.abtest.ABTest;
import com.alpha.security.activity.BaseActivity;

import java.util.List;

import unnamed.AppHolder;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.BillingInventory;
import unnamed.BillingManager;
import unnamed.BillingPurchase;
import unnamed.BillingResult;
import unnamed.ClickThrottle;
import unnamed.PremiumUtils;
import unnamed.ViewUtils;

public class PremiumNewActivity extends BaseActivity {

    /**
     * Created in onCreate and disposed in onDestroy; it also gets first look at activity results,
     * so the store flow can complete.
     */
    private BillingManager billingManager;
    /**
     * Whether the user counts as subscribed. It is seeded from preferences in initViews and
     * overwritten by each inventory callback that carries a non-null inventory. The buy event
     * reports it as param2.
     */
    private boolean purchased = false;
    /**
     * Read from the guide_index extra with a default of 1, and sent as a string in the page event,
     * the buy event and the purchase-success report.
     */
    private int guideIndex = 1;
    /**
     * Set only by the inventory callback; until then a buy tap shows the loading dialog instead of
     * starting a purchase.
     */
    private boolean productsLoaded = false;

    /**
     * The chosen plan, yearly by default. The two plan rows toggle it, and it decides both the SKU
     * and the buy event name.
     */
    private boolean yearlySelected = true;

    /**
     * Non-null only while a buy is waiting for inventory. The inventory callback treats its
     * presence as a pending buy, and cancelling the dialog nulls it, which drops that buy.
     */
    private ProgressDialog progressDialog;

    /**
     * Filters out rapid repeat taps on the buy button.
     */
    private ClickThrottle buyClickHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_new);
        buyClickHandler = new ClickThrottle();
        // initViews seeds purchased from preferences and draws the matching state before billing
        // answers.
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, guideIndex stays 1, and analytics report "1".
            guideIndex = intent.getIntExtra("guide_index", 1);
            String saleArea = intent.getStringExtra("sale-area");
            String saleType = intent.getStringExtra("sale-type");
            // The sale notice event is sent only when both sale extras are present.
            if (saleArea != null && saleType != null) {
                AnalyticsEvent event = AnalyticsEvent.create();
                event.eventName = "c000_sale_notice";
                event.param1 = saleArea;
                event.param2 = saleType;
                Analytics.track(event);
            }
        }
        AnalyticsEvent eventPreLoad = AnalyticsEvent.create();
        eventPreLoad.eventName = "pre_page_show";
        eventPreLoad.param1 = String.valueOf(guideIndex);
        eventPreLoad.param2 = "2";
        ABTest abTest = ABTest.getInstance();
        // abGroup is 1 for users in either regional promotion and 2 otherwise, the same split the
        // buy event uses.
        if (abTest.isHKAndTWUserInPromotions()
                || abTest.isEastSouthAsiaUserInPromotions()) {
            eventPreLoad.abGroup = "1";
        } else {
            eventPreLoad.abGroup = "2";
        }
        Analytics.track(eventPreLoad);

        billingManager = new BillingManager();
        // The inventory callback may arrive after the user has already tapped buy, and it is the
        // only place that sets productsLoaded.
        billingManager.initialize(this, new BillingManager.InventoryListener() {
            @Override
            public void onInventoryChanged(int status, BillingInventory inventory) {
                productsLoaded = true;

                // A null inventory still marks products loaded, but leaves purchased and the view
                // unchanged.
                if (inventory != null) {
                    List<BillingPurchase> allPurchased = inventory.getPurchases();
                    if (allPurchased.size() == 0) {
                        purchased = false;
                    } else {
                        // Only the first purchase is checked. An auto-renewing purchase counts as
                        // subscribed; a non-renewing one counts only when its purchase state is 0.
                        // An empty list means not subscribed.
                        BillingPurchase checkedPurchase = allPurchased.get(0);
                        if (checkedPurchase.isAutoRenewing()) {
                            purchased = true;
                        } else {
                            if (checkedPurchase.getPurchaseState() == 0) {
                                purchased = true;
                            } else {
                                purchased = false;
                            }
                        }
                    }
                    updatePremiumView(purchased);
                }

                // A pending dialog means buy was tapped before loading finished. handleBuyRequest
                // now sees productsLoaded as true and goes straight to the purchase flow. The
                // field is nulled first, so a later inventory callback does not repeat the buy.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    handleBuyRequest();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing manager set up in onCreate.
        billingManager.dispose();
    }

    private void initViews() {
        ViewUtils.findView(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The year and month rows act as a two-way choice: each tap swaps the selected icon and
        // sets yearlySelected, while the buy button reads that flag later.
        final TextView valueYearLeft = ViewUtils.findView(this, R.id.premiumYearDesc1);
        final TextView valueMonthLeft = ViewUtils.findView(this, R.id.premiumMonthDesc1);
        final ImageView iconYear = ViewUtils.findView(this, R.id.premiumYearIcon);
        final ImageView iconMonth = ViewUtils.findView(this, R.id.premiumMonthIcon);
        ViewUtils.findView(this, R.id.premiumYear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconYear.setImageResource(R.drawable.ic_selected_premium);
                iconMonth.setImageResource(R.drawable.ic_unselected);
                yearlySelected = true;
            }
        });
        ViewUtils.findView(this, R.id.premiumMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconYear.setImageResource(R.drawable.ic_unselected);
                iconMonth.setImageResource(R.drawable.ic_selected_premium);
                yearlySelected = false;
            }
        });

        ViewUtils.findView(this, R.id.premiumBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that the throttle flags as too fast are ignored.
                if (!buyClickHandler.isFastClick(view)) {
                    handleBuyRequest();
                }
            }
        });

        final View premiumTitle = ViewUtils.findView(this, R.id.premiumTitle);
        final View flagTitle = ViewUtils.findView(this, R.id.premiumIcon);
        final View premium77 = ViewUtils.findView(this, R.id.premium77);
        final View premiumSE = ViewUtils.findView(this, R.id.premiumSE);
        final TextView valueYearRight = ViewUtils.findView(this, R.id.premiumYearDesc2);
        final TextView valueMonthRight = ViewUtils.findView(this, R.id.premiumMonthDesc2);
        ABTest abTest = ABTest.getInstance();
        // Price labels follow the first matching test group. Groups a, b and e, and users in no
        // group or promotion, get the 40/2399 yearly and 5/299 monthly strings. Group f lowers the
        // yearly strings, and groups g and h lower both. Either regional promotion hides the
        // standard title and flag, shows its own banner, and uses the sale price strings.
        if (abTest.isTestUser("a")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_40);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_2399);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_5);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_299);
        } else if (abTest.isTestUser("b")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_40);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_2399);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_5);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_299);
        } else if (abTest.isTestUser("e")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_40);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_2399);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_5);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_299);
        } else if (abTest.isTestUser("f")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_28);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_1699);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_5);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_299);
        } else if (abTest.isTestUser("g")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_20);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_1199);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_3);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_179);
        } else if (abTest.isTestUser("h")) {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_12);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_719);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_3);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_179);
        } else if (abTest.isHKAndTWUserInPromotions()) {
            flagTitle.setVisibility(View.GONE);
            premiumTitle.setVisibility(View.GONE);
            premium77.setVisibility(View.VISIBLE);
            valueYearLeft.setText(R.string.premium_guide_new_sale_price_year_left);
            valueMonthLeft.setText(R.string.premium_guide_new_sale_price_month_left);
            valueYearRight.setText(R.string.premium_guide_new_sale_price_year_right);
            valueMonthRight.setText(R.string.premium_guide_new_sale_price_month_right);
        } else if (abTest.isEastSouthAsiaUserInPromotions()) {
            flagTitle.setVisibility(View.GONE);
            premiumTitle.setVisibility(View.GONE);
            premiumSE.setVisibility(View.VISIBLE);
            valueYearLeft.setText(R.string.premium_guide_new_sale_price_year_left);
            valueMonthLeft.setText(R.string.premium_guide_new_sale_price_month_left);
            valueYearRight.setText(R.string.premium_guide_new_sale_price_year_right);
            valueMonthRight.setText(R.string.premium_guide_new_sale_price_month_right);
        } else {
            valueYearLeft.setText(R.string.premium_guide_new_price_year_left_40);
            valueYearRight.setText(R.string.premium_guide_new_price_year_right_2399);
            valueMonthLeft.setText(R.string.premium_guide_new_price_month_left_5);
            valueMonthRight.setText(R.string.premium_guide_new_price_month_right_299);
        }
        // Original prices are shown struck through
        valueYearLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        valueMonthLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Any stored value other than -1 for this key marks the user as purchased before the store
        // answers; a missing key yields -1, which means not purchased.
        purchased = AppHolder.getInstance().getPrefs().getInt("key_gp_out_of_data", -1) != -1;
        // updatePremiumView sets every banner's visibility again for the current state, so it
        // applies the purchased layout even when a promotion banner was just shown.
        updatePremiumView(purchased);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing manager sees the result first; the superclass gets it only when the billing
        // manager returns false.
        if (!billingManager.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Once inventory has loaded, the purchase starts directly. Before that, a non-indeterminate,
     * cancellable dialog is shown, and the buy resumes from the inventory callback rather than
     * here. Cancelling nulls progressDialog, so the callback then skips the buy.
     */
    private void handleBuyRequest() {
        if (productsLoaded) {
            launchPurchaseFlow();
        } else {
            progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.premium_guide_loading), false, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progressDialog = null;
                }
            });
        }
    }

    /**
     * When purchased, it shows the purchased title and icon and hides the plan list and both
     * banners. Otherwise it shows the plan list plus either the premium77 banner for HK/TW
     * promotion users, the premiumSE banner for isEastSouthAsiaUserInPromotions users, or the
     * standard title and icon.
     */
    private void updatePremiumView(boolean purchased) {
        LinearLayout contentLayout = ViewUtils.findView(this, R.id.premium_guide_container);
        TextView premiumTitle = ViewUtils.findView(this, R.id.premiumTitle);
        View premiumIcon = ViewUtils.findView(this, R.id.premiumIcon);
        View premium77 = ViewUtils.findView(this, R.id.premium77);
        View premiumSE = ViewUtils.findView(this, R.id.premiumSE);
        if (purchased) {
            premiumTitle.setText(R.string.premium_guide_title_purchased);
            premiumTitle.setVisibility(View.VISIBLE);
            premiumIcon.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            premium77.setVisibility(View.GONE);
            premiumSE.setVisibility(View.GONE);
        } else {
            ABTest abTest = ABTest.getInstance();
            if (abTest.isHKAndTWUserInPromotions()) {
                premiumIcon.setVisibility(View.GONE);
                premiumTitle.setVisibility(View.GONE);
                premium77.setVisibility(View.VISIBLE);
                premiumSE.setVisibility(View.GONE);
            } else if (abTest.isEastSouthAsiaUserInPromotions()) {
                premiumIcon.setVisibility(View.GONE);
                premiumTitle.setVisibility(View.GONE);
                premium77.setVisibility(View.GONE);
                premiumSE.setVisibility(View.VISIBLE);
            } else {
                premiumTitle.setVisibility(View.VISIBLE);
                premiumIcon.setVisibility(View.VISIBLE);
                premium77.setVisibility(View.GONE);
                premiumSE.setVisibility(View.GONE);
                premiumTitle.setText(R.string.premium_guide_new_title);
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The SKU is chosen in three stages. First comes a test-group SKU, used only while the test
     * date is valid and the user is not premium. If none was picked, the standard yearly or
     * monthly SKU follows. Last, the promotion SKUs override both. Example: a group g user in the
     * HK/TW promotion with monthly selected first gets the 179.correct SKU, then the promotion
     * replaces it with the 149.sale SKU.
     */
    private void launchPurchaseFlow() {
        String sku = null;
        ABTest abTest = ABTest.getInstance();
        if (abTest.isValidTestDate() && !PremiumUtils.isPremium()) {
            if (abTest.isTestUser("a")) {
                if (yearlySelected) {
                    sku = "com.alpha.security.annual.fee.23.99";
                } else {
                    sku = "com.alpha.security.monthly.fee.2.99";
                }
            } else if (abTest.isTestUser("b")) {
                if (yearlySelected) {
                    sku = "com.alpha.security.annual.fee.23.99";
                } else {
                    sku = "com.alpha.security.monthly.fee.2.99";
                }
            } else if (abTest.isTestUser("e")) {
                if (yearlySelected) {
                    sku = "com.alpha.security.annual.fee.23.99";
                } else {
                    sku = "com.alpha.security.monthly.fee.2.99";
                }
            } else if (abTest.isTestUser("f")) {
                if (yearlySelected) {
                    sku = "com.alpha.security_annual.premium.1699";
                } else {
                    sku = "com.alpha.security.monthly.fee.2.99";
                }
            } else if (abTest.isTestUser("g")) {
                if (yearlySelected) {
                    sku = "com.alpha.security_anual.premium.1199.sale";
                } else {
                    sku = "com.alpha.security_annual.premium.179.correct";
                }
            } else if (abTest.isTestUser("h")) {
                if (yearlySelected) {
                    sku = "com.alpha.security_annual.premium.719.correct";
                } else {
                    sku = "com.alpha.security_annual.premium.179.correct";
                }
            }
        }
        // This covers users outside groups a, b, e, f, g and h, an invalid test date, and users
        // who are already premium.
        if (sku == null) {
            if (yearlySelected) {
                sku = "com.alpha.security.annual.fee.23.99";
            } else {
                sku = "com.alpha.security.monthly.fee.2.99";
            }
        }

        // Passed as the source of the purchase-success report: 1 for promotion users, 2 otherwise.
        String guidePromotionState = "2";
        if (abTest.isHKAndTWUserInPromotions()
                || abTest.isEastSouthAsiaUserInPromotions()) {
            guidePromotionState = "1";
            if (yearlySelected) {
                sku = "com.alpha.security_anual.premium.1199.sale";
            } else {
                sku = "com.alpha.security_monthly.premium.149.sale";
            }
        }
        // Copied to a final local so the anonymous listener can read it.
        final String source = guidePromotionState;
        billingManager.launchPurchaseFlow(this, sku, new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, BillingPurchase info) {
                int code = result.getResponse();
                // Response 0 means success: the view switches to purchased, PremiumActivity
                // handles the purchase, and the purchase is reported with the guide index and
                // source. Only -2011 shows an error toast; any other response is ignored.
                if (result.getResponse() == 0) {
                    updatePremiumView(true);
                    PremiumActivity.onPremiumPurchased(PremiumNewActivity.this);
                    billingManager.reportPurchaseSuccess(info, String.valueOf(guideIndex), source);
                } else if (code == -2011) {
                    Toast.makeText(PremiumNewActivity.this, R.string.premium_gp_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The buy event is logged as soon as the flow is launched, before its outcome is known, so
        // it counts attempts rather than completed purchases.
        AnalyticsEvent event = AnalyticsEvent.create();
        event.eventName = yearlySelected ? "pre_buy_year" : "pre_buy_month";
        event.param1 = String.valueOf(guideIndex);
        // param2 reflects the state at tap time: 2 if the user was already counted as purchased, 1
        // if not.
        event.param2 = purchased ? "2" : "1";
        if (abTest.isHKAndTWUserInPromotions()
                || abTest.isEastSouthAsiaUserInPromotions()) {
            event.abGroup = "1";
        } else {
            event.abGroup = "2";
        }
        Analytics.track(event);
    }
}
