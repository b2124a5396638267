/*
 * Runs the coin shop: it sets up in-app billing, shows five coin packs and turns each completed
 * purchase into credited coins. Billing setup runs asynchronously, and only when it succeeds is
 * the inventory queried, so a purchase left unconsumed from before is consumed and credited. A
 * button tap starts the purchase flow. The result comes back through onActivityResult to
 * billingHelper, then to onIabPurchaseFinished, which consumes the purchase. Every consumption,
 * from startup or from a new purchase, ends in purchaseFinishedListener, which maps the SKU to a
 * coin amount and credits it.
 */
package com.bravaren.template.buycoins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anclix.library.Logger;
import com.bravaren.template.Analytics;
import com.bravaren.template.BaseActivity;
import com.bravaren.template.R;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.billing.BillingHelper;
import com.bravaren.template.billing.BillingHelper.OnConsumeFinishedListener;
import com.bravaren.template.billing.BillingHelper.OnInventoryListener;
import com.bravaren.template.billing.BillingHelper.OnPurchaseFinishedListener;
import com.bravaren.template.billing.BillingHelper.OnSetupFinishedListener;
import com.bravaren.template.billing.BillingResult;
import com.bravaren.template.billing.Inventory;
import com.bravaren.template.billing.Purchase;

public class BuyCoinsActivity extends BaseActivity implements OnPurchaseFinishedListener {

    private static final String TAG = BuyCoinsActivity.class.getSimpleName();
    /**
     * Owned by this activity: it is created in onCreate and disposed in onDestroy, and every
     * billing call and callback below goes through it.
     */
    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_buy_coins);

        // The helper is built from the application instance and its task-error object, not the
        // activity. Setup must finish before inventory calls, which is why the inventory query is
        // made inside the setup callback.
        billingHelper = new BillingHelper(TemplateApplication.getInstance(), TemplateApplication.getInstance().getTaskError());

        // enable debug logging (for a production application, you should set this to false).
        billingHelper.enableDebugLogging(true);

        billingHelper.startSetup(new OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A failed setup is only logged. The buttons below are still wired, and each
                // purchase call has its own try/catch.
                if (!result.isSuccess()) {
                    Logger.error("Problem setting up In-app Billing: " + result);
                } else {
                    Logger.debug("Setting up In-app Billing: " + result);
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    try {
                        // At startup this finds purchases that are owned but not yet consumed, so
                        // coins bought in an earlier session still get credited.
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("Problem while queryInventoryAsync: " + e);
                    }
                }
            }
        });

        // Each label shows (int)(base * coin multiplier) with a fixed price string. For example, a
        // multiplier of 1.5 shows 600 for the 400 pack. purchaseFinishedListener applies the same
        // formula, so the amount shown matches the amount credited.
        final TemplateApplication app = TemplateApplication.getInstance();

        ((Button) findViewById(R.id.buy400))
                .setText(String.format(getString(R.string.purchase_n_coins), (int) (400.0F * app.getCoinMultiplier()), "0.99$"));
        findViewById(R.id.buy400).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("Try to buy", "Item", app.getStoreUrl());
                try {
                    // All five buttons use request code 10001 and this activity as the finish
                    // listener. The SKU passed here is the value of an app getter, and the same
                    // getter maps back to 400 coins in the inventory and consume listeners, so the
                    // three places must stay aligned.
                    billingHelper.launchPurchaseFlow(BuyCoinsActivity.this, app.getStoreUrl(), 10001, BuyCoinsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Problem while launchPurchaseFlow getSKU400: " + e);
                }
            }
        });

        ((Button) findViewById(R.id.buy900))
                .setText(String.format(getString(R.string.purchase_n_coins), (int) (900.0F * app.getCoinMultiplier()), "1.99$"));
        findViewById(R.id.buy900).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("Try to buy", "Item", app.getPrivacyUrl());
                try {
                    // Same flow as the 400 pack; the getPrivacyUrl value is the SKU for 900 coins.
                    billingHelper.launchPurchaseFlow(BuyCoinsActivity.this, app.getPrivacyUrl(), 10001, BuyCoinsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Problem while launchPurchaseFlow getSKU900: " + e);
                }
            }
        });

        ((Button) findViewById(R.id.buy2500))
                .setText(String.format(getString(R.string.purchase_n_coins), (int) (2500.0F * app.getCoinMultiplier()), "3.99$"));
        findViewById(R.id.buy2500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("Try to buy", "Item", app.getRateUrl());
                try {
                    // The getRateUrl value is the SKU for 2500 coins.
                    billingHelper.launchPurchaseFlow(BuyCoinsActivity.this, app.getRateUrl(), 10001, BuyCoinsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Problem while launchPurchaseFlow getSKU2500: " + e);
                }
            }
        });

        ((Button) findViewById(R.id.buy7000))
                .setText(String.format(getString(R.string.purchase_n_coins), (int) (7000.0F * app.getCoinMultiplier()), "7.99$"));
        findViewById(R.id.buy7000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("Try to buy", "Item", app.getShareText());
                try {
                    // The getShareText value is the SKU for 7000 coins.
                    billingHelper.launchPurchaseFlow(BuyCoinsActivity.this, app.getShareText(), 10001, BuyCoinsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Problem while launchPurchaseFlow getSKU7000: " + e);
                }
            }
        });

        ((Button) findViewById(R.id.buy25000))
                .setText(String.format(getString(R.string.purchase_n_coins), (int) (25000.0F * app.getCoinMultiplier()), "17.99$"));
        findViewById(R.id.buy25000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("Try to buy", "Item", app.getSupportEmail());
                try {
                    // The getSupportEmail value is the SKU for 25000 coins.
                    billingHelper.launchPurchaseFlow(BuyCoinsActivity.this, app.getSupportEmail(), 10001, BuyCoinsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Problem while launchPurchaseFlow getSKU25000: " + e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper can still be null if onCreate did not get far enough to create it. Nulling it
        // afterwards keeps any later callback from using a disposed helper.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    /**
     * Runs once after setup succeeds. It hands at most one owned coin pack to consumeAsync; the
     * actual coin credit happens in purchaseFinishedListener.
     */
    OnInventoryListener inventoryListener = new OnInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (result.isFailure()) {
                Logger.error("Failed to query inventory: " + result);
            } else {
                final TemplateApplication app = TemplateApplication.getInstance();
                // Because this is an else-if chain, only the first owned SKU in the order 400,
                // 900, 2500, 7000, 25000 is consumed per query. Any other owned pack stays
                // unconsumed.
                Logger.debug("Query inventory was successful.");
                /*
                 * Check for items we are owned. If we owned something, remove it from the
                 * inventory.
                 */
                if (inventory.hasPurchase(app.getStoreUrl())) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(app.getStoreUrl()), purchaseFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("!consumeAsync getSKU400 e:" + e);
                    }
                } else if (inventory.hasPurchase(app.getPrivacyUrl())) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(app.getPrivacyUrl()), purchaseFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("!consumeAsync getSKU900 e:" + e);
                    }
                } else if (inventory.hasPurchase(app.getRateUrl())) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(app.getRateUrl()), purchaseFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("!consumeAsync getSKU2500 e:" + e);
                    }
                } else if (inventory.hasPurchase(app.getShareText())) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(app.getShareText()), purchaseFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("!consumeAsync getSKU7000 e:" + e);
                    }
                } else if (inventory.hasPurchase(app.getSupportEmail())) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(app.getSupportEmail()), purchaseFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("!consumeAsync getSKU25000 e:" + e);
                    }
                }
            }
        }
    };

    /**
     * Shared by startup recovery and new purchases. Coins are credited only after consumption
     * succeeds, so a purchase whose consumption fails is not credited here.
     */
    OnConsumeFinishedListener purchaseFinishedListener = new OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            Logger.debug("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Logger.debug("Consumption successful. Provisioning. " + purchase.getSku());
                final TemplateApplication app = TemplateApplication.getInstance();
                // Stays 0 when the SKU matches none of the five getters. The guard below then
                // skips crediting, the toast and analytics.
                int coinsPurchased = 0;
                if (purchase.getSku().equals(app.getStoreUrl())) {
                    coinsPurchased = 400;
                } else if (purchase.getSku().equals(app.getPrivacyUrl())) {
                    coinsPurchased = 900;
                } else if (purchase.getSku().equals(app.getRateUrl())) {
                    coinsPurchased = 2500;
                } else if (purchase.getSku().equals(app.getShareText())) {
                    coinsPurchased = 7000;
                } else if (purchase.getSku().equals(app.getSupportEmail())) {
                    coinsPurchased = 25000;
                } else {
                    Log.e("2zgt", "unexpected coins sku " + purchase.getSku());
                }
                if (coinsPurchased > 0) {
                    // Same scaling as the button labels. For example, 2500 with a multiplier of
                    // 1.2 becomes 3000, and the cast truncates any fraction.
                    coinsPurchased = (int) (coinsPurchased * app.getCoinMultiplier());
                    TemplateApplication.getInstance().changeCoins(coinsPurchased);
                    Toast.makeText(BuyCoinsActivity.this, String.format(getString(R.string.purchased_n_coins), coinsPurchased), Toast.LENGTH_LONG).show();

                    Analytics.logEvent("Buy", new String[] { "Item", "Result" }, new String[] { purchase.getSku(), "Success" });
                }
            } else {
                Logger.error("Error while consuming: " + result);
            }
        }
    };

    /**
     * Reached through handleActivityResult after the purchase flow returns. On failure the user
     * sees a toast and nothing is consumed.
     */
    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            Logger.error("Error purchasing: " + result);
            Toast.makeText(this, getString(R.string.coins_not_purchased), Toast.LENGTH_LONG).show();

            Analytics.logEvent("Buy", "Result", "Failure");
            return;
        }

        Logger.debug("Success purchasing: " + result + " -> consume it!");
        try {
            // The purchase is consumed right away, so the pack can be bought again and coins are
            // credited in purchaseFinishedListener.
            billingHelper.consumeAsync(purchase, purchaseFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("!consumeAsync SKU_WILD_CARD " + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper gets the result first; only results it does not claim go to the default
        // handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.debug("onActivityResult handled by IABUtil.");
        }
    }
}
