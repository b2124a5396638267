/*
 * Screen with a list of apps and an optional button to buy coins. onCreate builds the fixed layout
 * once. onStart reloads the offer list from the application, sets a fresh adapter and sets a click
 * handler. A click tracks the offer and then opens the store page. Adapter and handler both read
 * the apps field, so they always index the same list.
 */
package com.brirelin.template;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaren.template.BaseActivity;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.brirelin.common.Constants;
import com.brirelin.offers.AppForCoins;

import java.util.List;

/**
 * Lists the apps of the ad data's coins-for-apps block that are not installed yet, with the coins
 * each install earns. A click records the pending reward and opens the app's store page; the
 * reward is paid once the app is installed.
 */
public class AppsForCoinsActivity extends BaseActivity {

    private List<AppForCoins> apps;

    private ASimpleApplication getSimpleApplication() {
        return (ASimpleApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_get_coins);

        View getCoins = findViewById(R.id.get_coins);
        // Without in-app purchases, the button is removed from its parent rather than hidden, so
        // it takes no room in the layout.
        if (!getSimpleApplication().hasInAppPurchases()) {
            // remove "get coins" button
            ((ViewGroup) getCoins.getParent()).removeView(getCoins);
        } else {
            getCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AppsForCoinsActivity.this, BuyCoinsActivity.class));
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // read again on each start, so an app installed meanwhile leaves the list
        apps = getSimpleApplication().getAppsForCoins(true, true, true);

        ListView listView = (ListView) findViewById(R.id.listview);
        // A new adapter each start. It reads the apps field on every call, so the count, the rows
        // and the clicks all use the list loaded in this start.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled, so all three texts are set on every call, overwriting the
                // previous app's values.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.li_promo_app, parent, false);
                }
                AppForCoins app = apps.get(position);
                ((TextView) view.findViewById(R.id.name)).setText(app.getTitle());
                ((TextView) view.findViewById(R.id.description)).setText(app.getText());
                ((TextView) view.findViewById(R.id.coins)).setText(String.valueOf(app.getReward()));
                return view;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppForCoins app = apps.get(position);
                // Tracked before the store opens, so the package, reward, title and the list's
                // placement id are recorded even if the user never returns to this screen.
                getSimpleApplication().getAdManager().getAdDelegate().trackPromoInstall(app.getPackageId(), app.getReward(), app.getTitle(), Constants.AD_WHERE.COINS_FOR_APPS_LIST.getId());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageId())));
            }
        });
    }
}
