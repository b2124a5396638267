/*
 * Checks that the view font helper reads the custom font attribute, leaves a view's typeface alone
 * when that font cannot be loaded, and does not cache the failure.
 */
package com.brirelin.template.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirelin.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The plain Application class replaces the app's own, so no app start-up code runs around the
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFontHelperTest {

    @Test
    public void customFontAttributeIsReadAndAMissingFontLeavesTheViewAsItWas() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        Typeface before = view.getTypeface();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "fonts/missing.ttf").build();

        ViewFontHelper.applyCustomFont(view, app, attrs);

        assertSame(before, view.getTypeface());
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("varrav_tmplt")) {
            asked |= item.msg.contains("fonts/missing.ttf");
        }
        assertTrue("the font named by the attribute was asked for", asked);
        ShadowLog.clear();
        assertNull(FontCache.getTypeface("fonts/missing.ttf", app));
        // The log was cleared just before, so an entry now comes from this lookup, which shows the
        // font was tried again.
        assertTrue("a failed font is not cached, so it is tried again", !ShadowLog.getLogsForTag("varrav_tmplt").isEmpty());
    }
}
