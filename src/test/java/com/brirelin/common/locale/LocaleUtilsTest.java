/*
 * Checks the static helpers of LocaleUtils under Robolectric. getLocale is driven by switching the
 * resource qualifiers. localize picks a text from a language-keyed map and falls back to a
 * default. build pairs two lists into a map. Each test calls the helpers directly, so no activity
 * or shared state is involved.
 */
package com.brirelin.common.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleUtilsTest {

    /**
     * Sets the configuration qualifiers before reading the locale, so each call sees the language
     * it was just given. The setting stays in force for later calls in the same test.
     */
    private static String localeFor(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return LocaleUtils.getLocale(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getLocaleReducesTheLanguageToEnOrRu() {
        assertEquals("en", localeFor("en"));
        assertEquals("ru", localeFor("ru"));
        assertEquals("ru", localeFor("uk"));
        assertEquals("ru", localeFor("be"));
        assertEquals("ru", localeFor("kk"));
        // A language outside the group that maps to ru, such as de, ends up as en.
        assertEquals("en", localeFor("de"));
    }

    @Test
    public void localizeFallsBackToTheDefaultButNotForANullMap() {
        Map<String, String> texts = Collections.singletonMap("ru", "Привет");
        assertEquals("Привет", LocaleUtils.localize("ru", texts, "Hello"));
        assertEquals("Hello", LocaleUtils.localize("en", texts, "Hello"));
        assertNull(LocaleUtils.localize("en", null, "Hello"));
    }

    @Test
    public void buildPairsByPositionUpToTheShorterList() {
        Map<String, Integer> map = LocaleUtils.build(Arrays.asList("en", "ru", "de"), Arrays.asList(1, 2));
        assertEquals(2, map.size());
        assertEquals(Integer.valueOf(1), map.get("en"));
        assertEquals(Integer.valueOf(2), map.get("ru"));
    }
}
