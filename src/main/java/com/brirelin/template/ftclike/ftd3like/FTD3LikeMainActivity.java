/*
 * Main menu screen: it fills in the game name and progress title, wires buttons to the level list,
 * sharing, a license dialog and settings, and shows the coin count on each resume. updateNotice,
 * which onResumeRefresh also calls, shows a download notice that opens the level list when the
 * regular notice is hidden and the application reports levels to download. Subclasses supply the
 * name, the progress title, the levels activity class and any extra notice updates.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bravaren.template.TemplateApplication;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;
import com.brirelin.template.ftclike.FTCGameLikeApplication;
import com.brirelin.template.ftclike.FTCGameLikeMainActivity;

public abstract class FTD3LikeMainActivity extends FTCGameLikeMainActivity {
    @Override
    protected ASimpleApplication getSimpleApp() {
        return getFtd3App();
    }

    @Override
    protected FTCGameLikeApplication getGameApp() {
        return getFtd3App();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.ac_main_ftd3_like);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = (TextView) findViewById(R.id.ftd3like_menu_game_name);
        tv.setText(getGameName());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enough taps on the game name turn off the level lock check
                titleTapCount++;
                // The count keeps rising past 17, so every tap from the 17th on sets the flag
                // again. Nothing in this class turns it back off.
                if (titleTapCount >= 17) {
                    getFtd3App().setSkipChecks(true);
                }
            }
        });

        tv = (TextView) findViewById(R.id.ftd3like_menu_progress_title);
        tv.setText(getProgressTitle());

        findViewById(R.id.bttn_levels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), getLevelsActivityClass());
                // CLEAR_TOP closes any activities above an existing levels activity instead of
                // stacking another copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.bttn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Share Button Menu");
                // The +1 turns the stored round value into the level number that is shared, so 4
                // is shared as 5.
                int shareRound = TemplateApplication.getInstance().getCurrentRound() + 1;

                // The formatted text is followed by a store link built from this app's package
                // name.
                String msg = String.format(getString(com.bravaren.template.R.string.i_have_reached_level),
                        shareRound, TemplateApplication.getInstance().getShareGameName())
                        + " https://play.google.com/store/apps/details?id=" + TemplateApplication.getInstance().getPackageName();

                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, msg);
                // createChooser asks the user to pick a target app each time, even if a default
                // share target is set.
                startActivity(Intent.createChooser(share, getString(com.bravaren.template.R.string.tell)));
            }
        });

        findViewById(R.id.bttn_cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Lic Button Menu");

                // The license page opens only if the user answers yes. Answering no just closes
                // the dialog.
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.cc_license_dlg_title),
                        getString(R.string.cc_license_dlg_message), new Runnable() {
                            @Override
                            public void run() {
                                FlurryAgent.logEvent("Lic Button Menu Visit");
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://creativecommons.org/licenses/by-sa/4.0/"));
                                startActivity(browserIntent);
                            }
                        }, null, getString(R.string.yes), getString(R.string.no));
            }
        });

        findViewById(R.id.bttn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without flags, so settings is stacked on top of the menu.
                final Intent intent = new Intent(getActivity(), FTD3LikeSettingsActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        TextView tv = (TextView) findViewById(R.id.ftd3like_menu_coins);
        // Appending "" makes a String, so the CharSequence overload of setText is used and the
        // number is not taken as a string resource id.
        tv.setText(getFtd3App().getCoins() + "");
    }

    protected FTD3LikeApplication getFtd3App() {
        return (FTD3LikeApplication) getApplication();
    }

    @Override
    protected void onGameReady() {
        super.onGameReady();
        // The current index is reset only after the base class has finished its own onGameReady
        // work.
        getFtd3App().resetCurrentIndex();
    }

    @Override
    protected void updateNotice() {
        super.updateNotice();

        final ImageButton bttnNotice = (ImageButton) findViewById(R.id.notice_bttn);
        final ImageButton bttnDownloadNotice = (ImageButton) findViewById(R.id.notice_download_bttn);
        final TextView noticeTxt = (TextView) findViewById(R.id.notice_txt);

        // The download notice button is optional in the layout. It is hidden and its listener
        // removed on every call, so an earlier state does not carry over.
        if (bttnDownloadNotice != null) {
            bttnDownloadNotice.setVisibility(View.INVISIBLE);
            bttnDownloadNotice.setOnClickListener(null);
        }

        // Shown only while the regular notice button is invisible, so the two notices never appear
        // together. noticeTxt is then reused for the download message.
        if (bttnNotice.getVisibility() == View.INVISIBLE && bttnDownloadNotice != null && getFtd3App().hasLevelsForDownload()) {
            bttnDownloadNotice.setVisibility(View.VISIBLE);
            noticeTxt.setVisibility(View.VISIBLE);
            noticeTxt.setText(R.string.new_levels_are_available_for_download);
            bttnDownloadNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), getLevelsActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        // Runs on every call, whether or not the download notice was shown.
        updateExtras();
    }

    /**
     * Hook that runs at the end of each updateNotice.
     */
    public abstract void updateExtras();
    public abstract String getGameName();
    public abstract String getProgressTitle();
    /**
     * Target of both the levels button and the download notice button.
     */
    public abstract Class getLevelsActivityClass();

    @Override
    protected void onResumeRefresh() {
        // A resume refresh reruns updateNotice, and through it updateExtras.
        updateNotice();
    }
}
