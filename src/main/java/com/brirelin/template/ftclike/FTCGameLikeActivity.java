/*
 * Generic play-screen base for rounds of a level pack. It turns the base game activity's hooks
 * (setupLevels, setupGameField, createLevel, onLevelLoaded) into abstract steps for subclasses.
 * setupLevels must run before refreshRound, because it builds levelPack, and the levels list
 * shares the same Round objects. refreshRound saves the progress of the whole pack and ends a
 * finished round. The sound pool and the image loader are shared by the subclass and the playSound
 * and image callbacks here.
 */
package com.brirelin.template.ftclike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravaren.template.LevelList;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.ASimpleGameActivity;
import com.brirelin.template.GameLevel;
import com.brirelin.template.levelpack.storage.ILevel;
import com.brirelin.template.levelpack.storage.ILevelSD;
import com.brirelin.template.levelpack.storage.LevelPackSD;
import com.brirelin.template.levelpack.storage.Round;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-screen base: the rounds of the current level pack, the round's images, the sounds and the
 * ratio of the shown image to the reference size. It fills ABaseGameActivity's steps, so onCreate
 * loads the current round, and saves the pack's progress on each refreshRound.
 */
public abstract class FTCGameLikeActivity<L extends ILevel, LSD extends ILevelSD> extends ASimpleGameActivity<Round<L, LSD>> implements View.OnClickListener, ImageLoadingListener {
    private static final String TAG = "varrav_tmplt";

    /**
     * Set in setupLevels and never null after that; refreshRound depends on it.
     */
    protected RoundsPack levelPack;
    /**
     * Set when a round loads and cleared by showNoLevels. getCurrentRound reads the base class's
     * current level, not this field.
     */
    protected Round<L, LSD> currentRound;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions imageOptions;

    protected SoundPool soundPool;
    protected int bonusSoundId;
    /**
     * playSound plays a sound only while its loaded flag is true.
     */
    protected boolean bonusSoundLoaded;
    protected int wrongSoundId;
    protected boolean wrongSoundLoaded;

    /**
     * Shown image size over the reference size (getRefWidth x getRefHeight); 0 until the
     * subclass has measured it.
     */
    protected float ratioW;
    protected float ratioH;

    /**
     * Images of the current round shown so far.
     */
    protected int imagesLoaded;
    protected View contentView;

    /**
     * A tap in the reference space of the image, with the ratios it was taken at.
     */
    public static class ClickInfo {
        public float x;
        public float y;
        public float ratioW;
        public float ratioH;

        public ClickInfo(int x, int y, float ratioW, float ratioH) {
            this.x = x;
            this.y = y;
            this.ratioW = ratioW;
            this.ratioH = ratioH;
        }
    }

    /**
     * The rounds of the level pack being played, in index order.
     */
    public class RoundsPack {
        private List<Round<L, LSD>> rounds;

        public RoundsPack(List<Round<L, LSD>> rounds) {
            this.rounds = rounds;
        }

        public List<Round<L, LSD>> getRounds() {
            return rounds;
        }
    }

    public abstract FTCGameLikeApplication getGameApplication();

    public abstract FTCGameLikeApplication getFtcApplication();

    public abstract ASimpleApplication getSimpleApplication();

    public abstract void initContentView();

    protected abstract void setupViews(ViewGroup parent);

    protected abstract void loadRound(int roundId, Round<L, LSD> round, boolean reloadFromParcel);

    public abstract GameLevel getRoundFor(int round);

    public abstract Round<L, LSD> findAvailableRound(int startIdx);

    public abstract int getRefWidth();

    public abstract int getRefHeight();

    public abstract float getMaxZoom();

    public abstract boolean isHintEnabled();

    protected abstract int getStartCoins();

    public abstract void exitActivity();

    @Override
    public void setupViews() {
        initContentView();
        setupLevelsButton();
    }

    @Override
    protected void setupLevels(LevelList<Round<L, LSD>> levels) {
        // A null from the loader becomes an empty pack, so levels and refreshRound see zero rounds
        // instead of null.
        List<Round<L, LSD>> rounds = getFtcApplication().loadLevelPackRounds(getFtcApplication().getAppTag());
        levelPack = new RoundsPack(rounds != null ? rounds : new ArrayList<Round<L, LSD>>());
        // The base class's level list holds the same Round objects, so progress set on a level is
        // also seen through levelPack.
        levels.getLevels().addAll(levelPack.getRounds());
    }

    @Override
    protected void setupGameField(ViewGroup gameField) {
        imageLoader = ImageLoader.getInstance();
        // ImageLoader.getInstance() is process-wide, so only the first screen configures it, and
        // init is not called again on a loader that is already initialized.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Caching in memory lets a round's images show again without decoding them a second time.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        // Runs after the loader and the options are set, so the subclass's views can use them.
        setupViews(gameField);
    }

    @Override
    public Round<L, LSD> createLevel(int round) {
        // getRoundFor must return a Round, or this cast throws ClassCastException.
        return (Round<L, LSD>) getRoundFor(round);
    }

    @Override
    protected void onLevelLoaded(int levelNumber, Round<L, LSD> round, boolean inPlayMode) {
        // Stored before loadRound so that the subclass already sees the new round there. This path
        // always passes false as reloadFromParcel.
        currentRound = round;
        loadRound(levelNumber, round, false);
    }

    @Override
    public void showNoLevels() {
        currentRound = null;
        updateInfoViews();
    }

    /**
     * The play screen's own buttons are enabled by the subclass once the round's images are shown.
     */
    @Override
    public void setInteractive(boolean interactive) {
    }

    @Override
    protected void onLevelWon() {
    }

    /**
     * Delay in ms before the win screen shows.
     */
    @Override
    protected int getWinScreenDelay() {
        return 1000;
    }

    /**
     * Delay in ms before the win screen's continue button shows.
     */
    @Override
    protected int getContinueButtonDelay() {
        return 3000;
    }

    /**
     * A replayed round pays its coins undivided.
     */
    @Override
    public float getReplayCoinsDivisor() {
        return 1f;
    }

    @Override
    public void handleBackNavigation() {
        exitActivity();
    }

    @Override
    public void onDestroy() {
        // Released before super and then nulled, so a later playSound call finds no pool and does
        // nothing.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    public Round<L, LSD> getCurrentRound() {
        return getCurrentLevel();
    }

    /**
     * Saves the progress of every round of the pack and ends the current round when it is
     * finished.
     */
    public void refreshRound() {
        // A new container on each call, filled with every downloaded round. For example, with
        // rounds 0 to 4 where round 3 is not downloaded, entries 0, 1, 2 and 4 are saved.
        LevelPackSD<LSD> levelPackSD = new LevelPackSD<LSD>();
        for (Round<L, LSD> round : levelPack.getRounds()) {
            // A placeholder for a level not downloaded yet is no level of the pack.
            if (!round.getLevelSD().isNotDownloaded()) levelPackSD.setLevelSD(round.getIdx(), round.getLevelSD());
        }
        getFtcApplication().saveLevelPackSD(levelPackSD);

        // Checked after saving, so the round's finish is stored before the level ends. It needs a
        // current level.
        if (getCurrentRound().isFinishedOrSkipped()) {
            onLevelEnd();
        }
    }

    /**
     * Fills the views shown when no round is left; subclasses add theirs.
     */
    public void updateInfoViews() {
    }

    public void setupLevelsButton() {
    }

    public void setAuthorInfo(String name, String url) {
        setFooter(name, url);
    }

    protected void showHintDialog(int coinsCount, String dialogTitle, String dialogMsg, Runnable onSuccess) {
        showClueDialog(coinsCount, dialogTitle, dialogMsg, onSuccess);
    }

    public Context getActivityContext() {
        return this;
    }

    public Context getDialogContext() {
        return this;
    }

    /**
     * Plays a loaded sound while sound is on in the settings.
     */
    public void playSound(int soundId) {
        // Only the bonus and wrong sounds play, and only once they are loaded; any other id is
        // ignored. Both volumes are 1, priority is 1, there is no loop and the rate is normal.
        if (soundPool != null && getGameApp().isSoundEnabled()
                && ((soundId == bonusSoundId && bonusSoundLoaded) || (soundId == wrongSoundId && wrongSoundLoaded))) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * The resource's bitmap scaled by scaleW and scaleH.
     */
    public Bitmap loadBitmap(int resId, float scaleW, float scaleH) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Sizes are truncated. For example, a 200x100 bitmap with scaleW 1.5 and scaleH 0.25
        // becomes 300x25, with filtering on.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleW), (int) (bitmap.getHeight() * scaleH), true);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A null reason is logged as null rather than dereferenced.
        Log.e(TAG, "cannot load image: " + imageUri + " reason: " + (failReason != null ? failReason.getType() : null));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
