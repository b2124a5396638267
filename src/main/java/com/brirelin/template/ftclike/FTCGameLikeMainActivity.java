/*
 * Abstract main-menu screen. Every onResume runs onGameReady and then onResumeRefresh, so subclass
 * refresh logic runs on each return, not only the first. updateNotice reads the application's
 * announce flag and shows or hides the notice. Tapping the notice turns the flag off and redraws,
 * so it appears at most until that tap.
 */
package com.brirelin.template.ftclike;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.ASimpleMainActivity;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;

/**
 * Main-menu base of the ftclike games: the notice area and the refresh on each return to the
 * menu. Subclasses supply the layout and the application.
 */
public abstract class FTCGameLikeMainActivity extends ASimpleMainActivity {

    /**
     * Taps on the menu title, counted by subclasses.
     */
    protected int titleTapCount = 0;

    public Activity getActivity() {
        return this;
    }

    protected abstract FTCGameLikeApplication getGameApp();

    protected abstract ASimpleApplication getSimpleApp();

    @Override
    public void onResume() {
        // super runs first, and the two hooks run in this fixed order on every resume.
        super.onResume();
        onGameReady();
        onResumeRefresh();
    }

    /**
     * Runs each time the menu comes to the front, before onResumeRefresh.
     */
    protected void onGameReady() {
    }

    protected abstract void onResumeRefresh();

    /**
     * The notice button and text announce more levels until the player taps the notice once.
     */
    protected void updateNotice() {
        final ImageButton bttnNotice = (ImageButton) findViewById(R.id.notice_bttn);
        final TextView noticeTxt = (TextView) findViewById(R.id.notice_txt);

        // Read each time updateNotice runs, so the notice follows the application's current flag.
        if (getGameApp().shouldAnnounceMoreLevels()) {
            bttnNotice.setVisibility(View.VISIBLE);
            noticeTxt.setVisibility(View.VISIBLE);
            noticeTxt.setText(R.string.more_levels);
            bttnNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turned off before the dialog, so the updateNotice call below hides the
                    // notice at once. The dialog's OK button has no action.
                    getGameApp().disableAnnounceMoreLevels();
                    AppUtils.showInfoDialog(getActivity(), getString(R.string.look_for_more_levels),
                            getString(R.string.look_for_more_levels_desc), null, getString(R.string.ok));
                    // Running again takes the else branch, which also clears this listener.
                    updateNotice();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the views' space, so the menu layout does not
            // shift.
            bttnNotice.setVisibility(View.INVISIBLE);
            bttnNotice.setOnClickListener(null);
            noticeTxt.setVisibility(View.INVISIBLE);
        }
    }
}
