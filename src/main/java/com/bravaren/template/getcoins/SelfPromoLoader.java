/*
 * Loader for the promoted-app list. The request URL is built from the application's package name.
 * Because isEnabled returns false, whether a request is ever made depends on JsonLoader.
 * parseResponse turns each object in the "apps" array into a SelfPromoApp and appends it to
 * promoApps, which getApps returns directly.
 */
package com.bravaren.template.getcoins;

import com.anclix.library.net.loader.JsonLoader;
import com.bravaren.template.TemplateApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfPromoLoader extends JsonLoader {

    @Override
    public String getUrl() {
        return "http://ad.promo-server.example:8080/selfpromo?id=" + TemplateApplication.getInstance().getPackageName() + "/";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Never cleared, so each parseResponse call adds to the entries already there.
     */
    private List<SelfPromoApp> promoApps = new ArrayList<SelfPromoApp>();

    public List<SelfPromoApp> getApps() {
        return promoApps;
    }

    @Override
    public void parseResponse(JSONObject obj) {
        // { apps: [ {"name": "app", "id": "com.package.name", "icon": "...", "description": "desc"}, ... ] }
        JSONArray apps = obj.optJSONArray("apps");
        // A response without an "apps" array adds nothing.
        if (apps != null) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                // Array entries that are not JSON objects are skipped. Missing keys become empty
                // strings through optString.
                if (app != null) {
                    SelfPromoApp promoApp = new SelfPromoApp();
                    promoApp.setName(app.optString("name"));
                    promoApp.setId(app.optString("id"));
                    promoApp.setIcon(app.optString("icon"));
                    promoApp.setDescription(app.optString("description"));
                    promoApps.add(promoApp);
                }
            }
        }
    }
}
