/*
 * onCreate first lets the subclass set its layout, then wires the help views. On the first run
 * only, it marks the how-to as seen and shows it. Closing the help sets it to GONE, and showHint
 * can bring it back at any time.
 */
package com.bravaren.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the main menu. Its layout holds the how-to view (hintView with the image hintImageView
 * and a button that hides it again); showHint() fills and shows it, by itself only on the first
 * run.
 */
public abstract class MainActivity extends Activity {

    protected View hintView;
    protected ImageView hintImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below; without the layout, findViewById returns null and
        // setting the click listener throws.
        setLayout();

        hintView = findViewById(R.id.help);
        hintImageView = (ImageView) findViewById(R.id.help_image);
        findViewById(R.id.help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(View.GONE);
            }
        });

        if (!TemplateApplication.getInstance().hasSeenHowTo()) {
            // Marked before showing, so a later onCreate finds the how-to already seen.
            TemplateApplication.getInstance().markHowToSeen();
            showHint();
        }
    }

    /**
     * Sets the menu's layout, which must hold the views looked up in onCreate.
     */
    public abstract void setLayout();

    /**
     * Only changes visibility; subclasses may override it to do more.
     */
    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
    }
}
