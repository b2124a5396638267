package com.brirelin.advar.ads;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class ResourceHelper {

    public static int getDrawableId(Context context, String resName, String packageName, boolean isReplaceToLower) {
        return getResourceId(context, "drawable", resName, packageName, isReplaceToLower);
    }

    /**
     * Returns 0 when resName is null, when no such resource exists, or when anything throws.
     */
    public static int getResourceId(Context context, String resType, String resName, String packageName, boolean isReplaceToLower) {
        int id = 0;
        try {
            if (resName != null) {
                // With the flag set, the text from the last dot on is cut and the rest is
                // lowercased, so "Icon.png" becomes "icon".
                if (isReplaceToLower) {
                    int lastPoint = resName.lastIndexOf('.');
                    resName = (lastPoint > -1 ? resName.substring(0, lastPoint) : resName).toLowerCase(Locale.ENGLISH); // cut the extension if present
                }
                id = context.getResources().getIdentifier(resName, resType, packageName);
            }
        } catch (Exception e) {
            Log.e("advar acme", "ex while getResourceId resType:" + resType + " resName:" + resName + " e:" + e, e);
        }
        return id;
    }
}
