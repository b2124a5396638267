/*
 * Plays rounds from an FTD3LikeApplication's level pack and opens its levels screen. Both
 * application getters return the same cast application object. The next round is picked by
 * scanning the pack's rounds in list order for the first downloaded round not yet finished,
 * stopping at the first round that is not downloaded.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.content.Intent;
import android.view.View;

import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.GameLevel;
import com.brirelin.template.R;
import com.brirelin.template.ftclike.FTCGameLikeActivity;
import com.brirelin.template.ftclike.FTCGameLikeApplication;
import com.brirelin.template.levelpack.storage.ILevel;
import com.brirelin.template.levelpack.storage.ILevelSD;
import com.brirelin.template.levelpack.storage.Round;

public abstract class FTD3LikeActivity<L extends ILevel,LSD extends ILevelSD> extends FTCGameLikeActivity<L,LSD> {

    @Override
    public GameLevel getRoundFor(int startIdx) {
        return findAvailableRound(startIdx);
    }
    @Override
    public FTCGameLikeApplication getGameApplication() {
        return getFtd3Application();
    }

    @Override
    public ASimpleApplication getSimpleApplication() {
        return getFtd3Application();
    }

    public FTD3LikeApplication getFtd3Application() {
        // The cast throws ClassCastException if the running Application object is not an
        // FTD3LikeApplication.
        return (FTD3LikeApplication)getApplication();
    }

    @Override
    public void setupLevelsButton() {
        // setOnClickListener keeps one listener per view, so the listener set below replaces any
        // set earlier on this button, including one set by the super call.
        super.setupLevelsButton();

        View bttn = findViewById(R.id.bttn_levels);
        // The view is null when the current layout has no bttn_levels, and then the button is left
        // as it is.
        if (bttn!=null) {
            bttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(getActivityContext(), getFtd3Application().getLevelsActivityClass());
                    // CLEAR_TOP means that if the levels activity is already in the task, the
                    // activities above it are finished instead of another copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    // first unfinished round starting at startIdx; null if a not downloaded round comes first
    @Override
    public Round<L,LSD> findAvailableRound(int startIdx) {
        // The guard compares with the list size. For example, with 5 rounds, startIdx 5 or more
        // returns null at once.
        if (startIdx<levelPack.getRounds().size()) {
            for (Round<L,LSD> round : levelPack.getRounds()) {
                // Rounds with a lower idx are skipped. For example, with startIdx 2, round 2
                // finished and round 3 downloaded but unfinished, round 3 is returned.
                if (startIdx<=round.getIdx()) {
                    if (!round.getLevelSD().isNotDownloaded()) {
                        if (!round.getLevelSD().isFinnished())
                            return round;
                    }
                    else {
                        // The scan ends here, so with round 3 not downloaded, a later playable
                        // round 4 is never reached.
                        return null;
                    }
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
}
