/*
 * Maps texts to locale codes and picks the text for a locale, reducing the device language to "en"
 * or "ru".
 */
package com.brirelin.common.locale;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocaleUtils {

    /**
     * Pairs entries by position and stops at the shorter list; a repeated locale keeps the later
     * text.
     */
    public static <T> Map<String, T> build(List<String> locales, List<T> texts) {
        Map<String, T> res = new HashMap<String, T>();
        Iterator<T> iText = texts.iterator();
        Iterator<String> iLocale = locales.iterator();
        while (iText.hasNext() && iLocale.hasNext()) {
            String locale = iLocale.next();
            T text = iText.next();
            res.put(locale, text);
        }
        return res;
    }

    public static <T> T localize(String locale, Map<String, T> texts, T defaultText) {
        // A null map yields null rather than defaultText; a missing locale or a null value yields
        // defaultText.
        if (texts == null) {
            return null;
        }
        T res = texts.get(locale);
        if (res == null) {
            res = defaultText;
        }
        return res;
    }

    public static String getLocale(Context context) {
        String lang = null;
        try {
            // The three-letter language code maps to "ru" for rus, ukr, bel or kaz and to "en" for
            // everything else, including on any exception, so only "en" or "ru" is returned.
            lang = context.getResources().getConfiguration().locale.getISO3Language();
            if (lang.equalsIgnoreCase("eng")) {
                lang = "en";
            } else if (lang.equalsIgnoreCase("rus") ||
                    lang.equalsIgnoreCase("ukr") ||
                    lang.equalsIgnoreCase("bel") ||
                    lang.equalsIgnoreCase("kaz")
                    ) {
                lang = "ru";
            } else {
                lang = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
            lang = "en";
        }
        return lang;
    }
}
