/*
 * Adapts a list of SelfPromoApp to ListView rows showing name, description and the coin award.
 * getView reuses a recycled row when one is passed in and inflates a new one only otherwise.
 */
package com.bravaren.template.getcoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravaren.template.R;
import com.bravaren.template.TemplateApplication;

import java.util.List;

public class SelfPromoAdapter extends BaseAdapter {

    private List<SelfPromoApp> apps;
    private Context context;

    public SelfPromoAdapter(Context context, List<SelfPromoApp> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return getPromoApp(i);
    }

    public SelfPromoApp getPromoApp(int index) {
        // Reads the list given to the constructor directly, so changes to that list show up here.
        return apps.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so the row's layout parameters come from the ListView,
            // not from the layout's root.
            view = LayoutInflater.from(context).inflate(R.layout.li_promo_app, null);
        }
        TextView name = ((TextView) view.findViewById(R.id.name));
        TextView description = ((TextView) view.findViewById(R.id.description));
        TextView coins = ((TextView) view.findViewById(R.id.coins));
        name.setText(getPromoApp(i).getName());
        description.setText(getPromoApp(i).getDescription());
        // Every row shows the same value, the application's award per promo, not a value per app.
        coins.setText(String.valueOf(TemplateApplication.getInstance().getAwardPerPromo()));

        return view;
    }
}
