/*
 * Shows ways to earn coins. The "get coins" button leads to BuyCoinsActivity, or is removed from
 * its parent layout when the application reports no in-app purchases. A list shows pending
 * promoted apps from TemplateApplication. Tapping a row logs it, sets that app's promo status to 1
 * and opens its market details page.
 */
package com.bravaren.template.getcoins;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravaren.template.Analytics;
import com.bravaren.template.BaseActivity;
import com.bravaren.template.R;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.buycoins.BuyCoinsActivity;

import java.util.List;

public class GetCoinsActivity extends BaseActivity {

    private List<SelfPromoApp> promoApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_get_coins);

        View getCoins = findViewById(R.id.get_coins);
        // The button is removed rather than hidden, so it takes no space in the layout.
        if (!TemplateApplication.getInstance().hasInAppPurchases()) {
            // remove "get coins" button
            ViewGroup parent = (ViewGroup) getCoins.getParent();
            parent.removeView(getCoins);
        } else {
            getCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(GetCoinsActivity.this, BuyCoinsActivity.class));
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        ListView listView = (ListView) findViewById(R.id.listview);
        // The list is re-read on every onStart, so status changes made by tapping a promo can show
        // up when the user returns to this screen.
        promoApps = TemplateApplication.getInstance().getPendingPromos();
        listView.setAdapter(new SelfPromoAdapter(this, promoApps));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Guards against a null list or a position past its end before using the id.
                if (promoApps != null && promoApps.size() > position) {
                    // try to open google play market with details for the app
                    Analytics.logEvent("Promo", "List", promoApps.get(position).getId());
                    // The status is set before the market intent is sent, so it is recorded even
                    // if no activity handles the market URI.
                    TemplateApplication.getInstance().setPromoStatus(promoApps.get(position).getId(), 1);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoApps.get(position).getId())));
                }
            }
        });
    }
}
