/*
 * Runs the shared screen flow for a level-based game, leaving the game content itself to
 * subclasses through abstract hooks. onCreate binds the common views and wires the ad-removal
 * purchase tiers, the sound toggle, the share button and the round-end Continue button. It then
 * calls setupLevels and setupGameField, and loads either the saved round or a replayed level.
 * Levels are built by createLevel or taken from levelList, then handed to onLevelLoaded and
 * onLevelReady. The coin wallet lives in TemplateApplication, while the coins field holds only the
 * current round's payout, which hints lower and skips clear. Coin changes reach the label through
 * the CoinsListener that is registered in onStart.
 */
package com.brirelin.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anclix.library.PromoManager;
import com.flurry.android.FlurryAgent;
import com.bravaren.template.Analytics;
import com.bravaren.template.BaseActivity;
import com.bravaren.template.LevelList;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.getcoins.SelfPromoApp;
import com.brirelin.common.Constants;
import com.brirelin.template.levelpack.storage.ILevel;

import java.util.Random;

/**
 * Subclasses supply the layout, the level objects and the reactions to level events, and this
 * class drives when each hook runs. It also receives wallet updates as
 * TemplateApplication.CoinsListener.
 */
public abstract class ABaseGameActivity<T extends GameLevel> extends BaseActivity implements TemplateApplication.CoinsListener {

    /**
     * Seeded from the clock, so each activity instance gets a different sequence.
     */
    protected Random random = new Random(System.currentTimeMillis());

    /**
     * Filled by the subclass in setupLevels. It is read by replayLevel, and by the Continue button
     * when isSequential is false.
     */
    protected LevelList<T> levelList = new LevelList<T>();

    private View soonView;
    private View gameRoot;
    private TextView levelLabel;
    private TextView coinsLabel;
    protected TextView copyrightText;
    protected ImageButton authorLinkButton;
    protected View roundEndDialog;
    protected TextView dialogCoinsText;
    protected View dialogContinueButton;
    /**
     * Holds null after loadLevel finds no level, which is the case where the "soon" view is shown.
     */
    protected T currentLevel;
    /**
     * Per-round coin count, which is separate from the wallet balance held by TemplateApplication.
     * loadLevel and replayLevel reset it to getCoinsPerGame, deductCoins lowers it down to a
     * floor, and resetCoins zeroes it.
     */
    protected int coins;
    protected Handler handler = new Handler();
    protected ImageButton soundButton;

    protected ViewGroup adViewRoot;
    protected ImageButton adFreeButton;
    protected ImageButton addFreePlusButton;
    protected ImageButton addFreePlusPlusButton;

    /**
     * The cast requires the application class to be an ASimpleApplication, and it throws
     * ClassCastException otherwise.
     */
    public ASimpleApplication getGameApp() {
        return (ASimpleApplication) getApplication();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e("game_tmplt", "ABaseGameActivity onNewIntent intent: " + intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, because findViewById searches the layout that is in
        // place at this point.
        setupViews();

        gameRoot = findViewById(R.id.game_root);
        soonView = findViewById(R.id.soon);
        levelLabel = (TextView) findViewById(R.id.level);
        coinsLabel = (TextView) findViewById(R.id.coins);
        copyrightText = (TextView) findViewById(R.id.copyright);
        authorLinkButton = (ImageButton) findViewById(R.id.author_link);
        roundEndDialog = findViewById(R.id.dialog_round_end);
        adViewRoot = (ViewGroup) findViewById(R.id.adview_root);

        dialogCoinsText = (TextView) findViewById(R.id.dialog_coins);
        dialogContinueButton = findViewById(R.id.dialog_continue);

        adFreeButton = (ImageButton) findViewById(R.id.ad_free_bttn);
        addFreePlusButton = (ImageButton) findViewById(R.id.add_free_plus_icon);
        addFreePlusPlusButton = (ImageButton) findViewById(R.id.add_free_plus_plus_icon);

        // With rating disabled, all ad-removal buttons are hidden and no purchase listeners are
        // attached. The plus-plus button is optional in the layout, hence the null checks.
        if (!getGameApp().isRateEnabled()) {
            adFreeButton.setVisibility(View.INVISIBLE);
            addFreePlusButton.setVisibility(View.INVISIBLE);
            if(addFreePlusPlusButton!=null) {
                addFreePlusPlusButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // The three prices are read once and captured by the listeners, so they stay fixed for
            // the life of this activity.
            final int coinsPerLevel = getGameApp().getCoinsPerLevel();
            final int plusCost = getGameApp().getMinCoins();
            final int maxCoins = getGameApp().getMaxCoins();

            adFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(String.format(getString(R.string.remove_ads), coinsPerLevel));
                    dialog.setMessage(getString(R.string.remove_ads_desc));
                    dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tier is checked again at confirmation. If it was already reached
                            // by then, confirming neither charges nor changes anything.
                            if (getGameApp().isAdsFreeBelow(100)) {
                                // changeCoins returns false when the wallet cannot cover the
                                // debit. In that case the not-enough dialog offers the coins
                                // screen instead.
                                if (TemplateApplication.getInstance().changeCoins(-coinsPerLevel)) {
                                    Analytics.logEvent("add_free", new String[]{"Status"}, new String[]{"Confirmed"});

                                    getGameApp().setAdsFreeStatus(100);

                                    refreshAdButtons();
                                } else {
                                    AlertDialog.Builder notEnoughDialog = new AlertDialog.Builder(ABaseGameActivity.this);
                                    notEnoughDialog.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));
                                    notEnoughDialog.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins), getGameApp().getCoins(), coinsPerLevel));
                                    notEnoughDialog.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    notEnoughDialog.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TemplateApplication.getInstance().openCoinsScreen(ABaseGameActivity.this);
                                        }
                                    });

                                    notEnoughDialog.show();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });

            addFreePlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // what was already paid for the lower tier is taken off the price
                    int b;
                    if (!getGameApp().isAdsFreeBelow(100)) {
                        b = coinsPerLevel;
                    } else {
                        b = 0;
                    }

                    // Example: with plusCost 200 and coinsPerLevel 100, the price is 100 if the
                    // first tier is owned and 200 if it is not.
                    final int finalPrice = plusCost - b;

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(String.format(getString(R.string.remove_ads_plus), finalPrice));
                    dialog.setMessage(getString(R.string.remove_ads_desc_plus));
                    dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only grants when the status is still below 200, so owning this tier
                            // already makes confirmation do nothing.
                            if (getGameApp().isAdsFreeBelow(200)) {
                                if (TemplateApplication.getInstance().changeCoins(-finalPrice)) {
                                    Analytics.logEvent("add_free_plus", new String[]{"Status"}, new String[]{"Confirmed"});
                                    getGameApp().setAdsFreeStatus(200);

                                    refreshAdButtons();
                                } else {
                                    AlertDialog.Builder notEnoughDialog = new AlertDialog.Builder(ABaseGameActivity.this);
                                    notEnoughDialog.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));

                                    notEnoughDialog.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins), getGameApp().getCoins(), finalPrice));
                                    notEnoughDialog.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    notEnoughDialog.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TemplateApplication.getInstance().openCoinsScreen(ABaseGameActivity.this);
                                        }
                                    });

                                    notEnoughDialog.show();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });

            if(addFreePlusPlusButton!=null) {
                addFreePlusPlusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // what was already paid for a lower tier is taken off the price
                        int b;
                        if (!getGameApp().isAdsFreeBelow(200)) {
                            b = plusCost;
                        } else if (!getGameApp().isAdsFreeBelow(100)) {
                            b = coinsPerLevel;
                        } else {
                            b = 0;
                        }

                        // Example: with maxCoins 300, plusCost 200 and coinsPerLevel 100, the
                        // price is 100 with tier two owned, 200 with only tier one, and 300 with
                        // neither.
                        final int finalPrice = maxCoins - b;

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle(String.format(getString(R.string.remove_ads_plus_plus), finalPrice));
                        dialog.setMessage(getString(R.string.remove_ads_desc_plus_plus));
                        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The status becomes 300 only if the wallet debit succeeds.
                                // refreshAdButtons then hides every button whose tier is now
                                // reached.
                                if (getGameApp().isAdsFreeBelow(300)) {
                                    if (TemplateApplication.getInstance().changeCoins(-finalPrice)) {
                                        Analytics.logEvent("add_free_plus_plus", new String[]{"Status"}, new String[]{"Confirmed"});
                                        getGameApp().setAdsFreeStatus(300);

                                        refreshAdButtons();
                                    } else {
                                        AlertDialog.Builder notEnoughDialog = new AlertDialog.Builder(ABaseGameActivity.this);
                                        notEnoughDialog.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));

                                        notEnoughDialog.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins), getGameApp().getCoins(), finalPrice));
                                        notEnoughDialog.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        notEnoughDialog.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                TemplateApplication.getInstance().openCoinsScreen(ABaseGameActivity.this);
                                            }
                                        });

                                        notEnoughDialog.show();
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        // The sound button is optional. Its icon shows the current setting, and each tap flips the
        // setting and then redraws the icon from the new value.
        soundButton = (ImageButton) findViewById(R.id.bttn_sound);
        if (soundButton!=null) {
            soundButton.setImageResource(getGameApp().isSoundEnabled() ? R.drawable.bttn_pause_sound_bg : R.drawable.bttn_pause_sound_bg_d);
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGameApp().setSoundEnabled(!getGameApp().isSoundEnabled());
                    soundButton.setImageResource(getGameApp().isSoundEnabled() ? R.drawable.bttn_pause_sound_bg : R.drawable.bttn_pause_sound_bg_d);
                }
            });
        }

        // Full version hides the coin reward text in the round-end dialog.
        if (getGameApp().isFullVersion()) {
            dialogCoinsText.setVisibility(View.INVISIBLE);
            findViewById(R.id.got_coins_title).setVisibility(View.INVISIBLE);
        }

        // Levels and the game field are set up before the first loadLevel or replayLevel at the
        // end of onCreate, and those calls read both.
        setupLevels(levelList);
        setupGameField((ViewGroup) findViewById(R.id.game_field));

        // The Continue button closes the round-end dialog, removes whatever was added to the ad
        // container, counts a gameplay and loads the next level.
        dialogContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundEndDialog.setVisibility(View.INVISIBLE);
                adViewRoot.removeAllViews();
                Analytics.logEvent("Game", "Round complete", "" + TemplateApplication.getInstance().getCurrentRound());
                TemplateApplication.getInstance().incrementGameplays();
                // In sequential mode the stored current round is loaded with start false, so a
                // missing level shows the "soon" view rather than falling back to level 0.
                if (isSequential()) {
                    loadLevel(TemplateApplication.getInstance().getCurrentRound(), false);
                    // The rate dialog has priority and the promo dialog is shown only when it is
                    // not. Rate fires only when the gameplay count exactly equals the interval.
                    if (getGameApp().isRateDialogEnabled() && TemplateApplication.getInstance().getGameplaysCount() == getGameApp().getRateDialogInterval()) {
                        showRateDialog();
                    } else {
                        if (getGameApp().getIngamePromoDialogType() != Constants.IngamePromoDlgType.NONE) {
                            int level = TemplateApplication.getInstance().getCurrentRound();
                            // Example: with an interval of 5, rounds 4, 9, 14 and so on qualify,
                            // since level + 1 is then a multiple of 5. Rounds 0 to 3 never
                            // qualify.
                            if (level > 3 && (level + 1) % getGameApp().getPromoIntervalLevels() == 0) {
                                showPromoDialog();
                            }
                        }
                    }
                } else {
                    // Non-sequential games ask createLevel for the round equal to the number of
                    // levels in levelList.
                    loadLevel(levelList.getLevels().size(), false);
                }
            }
        });

        findViewById(R.id.dialog_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Share Button");
                // Rounds are zero-based, so 1 is added for display, matching the level label.
                String friendMsg = String.format(getString(R.string.i_have_reached_level), TemplateApplication.getInstance().getCurrentRound() + 1, TemplateApplication.getInstance().getShareGameName());
                String url = "https://play.google.com/store/apps/details?id=" + TemplateApplication.getInstance().getPackageName();
                String shareBody = friendMsg + " " + url;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.tell)));
            }
        });

        // An empty listener makes the view clickable, so taps on it are consumed rather than
        // passed to views below.
        soonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Shows the wallet balance once here. Later changes arrive through onCoinsChanged.
        coinsLabel.setText(String.valueOf(TemplateApplication.getInstance().getCoins()));

        // Normal mode resumes the stored round with start true, so a missing round falls back to
        // level 0.
        if (!getGameApp().isReplayMode()) {
            loadLevel(TemplateApplication.getInstance().getCurrentRound(), true);
        } else {
            // In replay mode the saved round is not loaded; the level at getCurrentIndex() is
            // replayed from levelList instead.
            replayLevel(getGameApp().getCurrentIndex());
        }
    }


    /**
     * Resets the text and both click handlers first, so a repeat call never keeps an earlier link.
     * Example: name "X" with url null gives "(C) X" with no click action and a hidden author
     * button. A null name leaves the text empty.
     */
    public void setFooter(final String name, final String url) {
        if (copyrightText != null) {
            copyrightText.setText("");
            copyrightText.setOnClickListener(null);
            if (name != null) {
                copyrightText.setText("(C) " + name);
                if (url != null) {
                    copyrightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                }
            }
        }

        if (authorLinkButton != null) {
            authorLinkButton.setOnClickListener(null);
            authorLinkButton.setVisibility(View.INVISIBLE);
            if (url != null) {
                authorLinkButton.setVisibility(View.VISIBLE);
                authorLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    }
                });
            }
        }
    }

    /**
     * Called first in onCreate, before any view lookup.
     */
    public abstract void setupViews();

    /**
     * May return null, which loadLevel treats as "no level" and answers with the fallback or the
     * "soon" view.
     */
    public abstract T createLevel(int round);

    /**
     * Called by loadLevel together with setInteractive(false) when no level can be built.
     */
    public abstract void showNoLevels();

    public abstract void setInteractive(boolean interactive);

    /**
     * inPlayMode carries the start flag. It is true for the first load in onCreate and for
     * replays, and false when Continue advances.
     */
    protected abstract void onLevelLoaded(int levelNumber, T level, boolean inPlayMode);

    /**
     * Subclasses return false to make Continue load by levelList size instead of by stored round,
     * and to skip the rate and promo dialogs.
     */
    public boolean isSequential() {
        return true;
    }

    @Override
    protected void onStart() {
        // The full-version button is optional. It is detached when the app is full version, when
        // getCoinsBalance is null or when isValidKey accepts it. Otherwise it opens a store dialog
        // whose link uses getCoinsBalance as the package id.
        Button ad_free = (Button) findViewById(R.id.dialog_full_version);
        if (ad_free != null) {
            if (getGameApp().isFullVersion() || getGameApp().getCoinsBalance() == null || getGameApp().isValidKey(getGameApp().getCoinsBalance())) {
                getGameApp().detachView(ad_free);
            } else {
                ad_free.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Open Buy Full Version Screen");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle(getString(R.string.full_version));
                        dialog.setMessage(getString(R.string.full_version_desc));
                        dialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getGameApp().getCoinsBalance())));
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        // hideViewIfAllowed decides whether the coins row is hidden.
        LinearLayout coinsRoot = (LinearLayout) findViewById(R.id.coins_ll);
        getGameApp().hideViewIfAllowed(coinsRoot);

        // Registration happens on every start and is cleared in onDestroy, so onCoinsChanged can
        // arrive while the activity is stopped.
        TemplateApplication.getInstance().setListener(this);

        // The flag set by the rate dialog's Rate button is cleared before the award, so a later
        // onStart does not grant it again. The award is getStartingRound coins, given only when
        // promo is enabled and the app is not full version.
        if (TemplateApplication.getInstance().getDoRateAward()) {
            TemplateApplication.getInstance().setDoRateAward(false);
            if (TemplateApplication.getInstance().isPromoEnabled() && !getGameApp().isFullVersion()) {
                TemplateApplication.getInstance().changeCoins(TemplateApplication.getInstance().getStartingRound());
            }
        }

        // Hides any purchase buttons for tiers reached while the activity was away.
        refreshAdButtons();

        super.onStart();
    }

    /**
     * Only ever hides buttons and never shows them again. Each of the thresholds 100, 200 and 300
     * governs one button.
     */
    public void refreshAdButtons() {
        if (!getGameApp().isAdsFreeBelow(100)) {
            adFreeButton.setVisibility(View.INVISIBLE);
        }
        if (!getGameApp().isAdsFreeBelow(200)) {
            addFreePlusButton.setVisibility(View.INVISIBLE);
        }
        if(addFreePlusPlusButton!=null) {
            if (!getGameApp().isAdsFreeBelow(300)) {
                addFreePlusPlusButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application's listener so it no longer refers to this activity.
        TemplateApplication.getInstance().setListener(null);
    }

    /**
     * Charges coinsCount from the wallet for a hint unless the app is full version, in which case
     * the hint is free. dialogMsg is not read, and the message comes from string resources
     * instead.
     */
    protected void showClueDialog(final int coinsCount, final String dialogTitle, final String dialogMsg, final Runnable onSuccess) {
        if (!getGameApp().isFullVersion()) {
            // The balance is checked first to choose between the not-enough dialog and the confirm
            // dialog. The actual debit happens later, on confirmation.
            if (!TemplateApplication.getInstance().canChangeCoins(-coinsCount)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(getString(R.string.not_enough_coins));
                dialog.setMessage(getString(R.string.you_do_not_have_enough_coins_for_tips));
                dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TemplateApplication.getInstance().openCoinsScreen(getActivity());
                    }
                });
                dialog.show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(dialogTitle);
                dialog.setMessage(String.format(getString(R.string.do_you_really_want_to_get_a_clue), coinsCount));
                dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-debits at confirmation. If the wallet can no longer cover it, nothing
                        // happens and onSuccess is not run.
                        if (TemplateApplication.getInstance().changeCoins(-coinsCount)) {

                            // Analytics failures are caught and logged, so they never block the
                            // hint.
                            try {
                                ILevel level = getCurrentLevel().getLevel();
                                Analytics.logEvent("UseHint", "OnLevel", getGameApp().getAppTag() + "_" + level.getBg());
                            } catch (Exception e) {
                                Log.e("game_tmplt", "UseHint flurry e:" + e, e);
                            }

                            // Using a hint also lowers the coins this level can pay out, by
                            // getHintCoinsPenalty.
                            deductCoins(TemplateApplication.getInstance().getHintCoinsPenalty());
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        }
                    }
                });
                dialog.show();
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(dialogTitle);
            // Full version asks for confirmation but charges nothing and leaves the round's coin
            // count untouched.
            dialog.setMessage(getString(R.string.do_you_really_want_to_get_a_clue_fv));
            dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        ILevel level = getCurrentLevel().getLevel();
                        Analytics.logEvent("UseHint", "OnLevel", getGameApp().getAppTag() + "_" + level.getBg());
                    } catch (Exception e) {
                        Log.e("game_tmplt", "UseHint flurry e:" + e, e);
                    }

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Lets the player skip the level for coinsCount wallet coins, or for free in the full version.
     * dialogMsg is not read here either.
     */
    protected void showSkipDialog(final int coinsCount, final String dialogTitle, final String dialogMsg, final Runnable onSuccess) {
        if (!getGameApp().isFullVersion()) {
            if (!TemplateApplication.getInstance().canChangeCoins(-coinsCount)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.not_enough_coins));
                dialog.setMessage(getString(R.string.you_do_not_have_enough_coins_for_skip_level));
                dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TemplateApplication.getInstance().openCoinsScreen(getActivity());
                    }
                });
                dialog.show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(dialogTitle);
                dialog.setMessage(getString(R.string.do_you_really_want_to_postpone_level));
                dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order on success: mark the level finished or skipped, zero the round's
                        // coins (non-full only), run onSuccess, then call onLevelEnd.
                        if (TemplateApplication.getInstance().changeCoins(-coinsCount)) {

                            try {
                                ILevel level = getCurrentLevel().getLevel();
                                Analytics.logEvent("UseSkip", "OnLevel", getGameApp().getAppTag() + "_" + level.getBg());
                            } catch (Exception e) {
                                Log.e("game_tmplt", "UseSkip flurry e:" + e, e);
                            }

                            getCurrentLevel().setFinishedOrSkipped(true);
                            // Sets the round's coin count to 0, ignoring the minimum that
                            // deductCoins keeps.
                            resetCoins();
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                            onLevelEnd();
                        }
                    }
                });
                dialog.show();
            }
        } else {
            // The full-version skip follows the same order as the paid skip but leaves the coins
            // field unchanged.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(dialogTitle);
            dialog.setMessage(getString(R.string.do_you_really_want_to_postpone_level_fv));
            dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        ILevel level = getCurrentLevel().getLevel();
                        Analytics.logEvent("UseSkip", "OnLevel", getGameApp().getAppTag() + "_" + level.getBg());
                    } catch (Exception e) {
                        Log.e("game_tmplt", "UseSkip flurry e:" + e, e);
                    }

                    getCurrentLevel().setFinishedOrSkipped(true);
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    onLevelEnd();
                }
            });
            dialog.show();
        }
    }

    /**
     * Cancel pushes the gameplay count far below the interval. Rate opens the store page and sets
     * the award flag that onStart pays out.
     */
    private void showRateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.rate_this_game)).setMessage(TemplateApplication.getInstance().isPromoEnabled() && !getGameApp().isFullVersion() ? String.format(getString(R.string.if_you_like_our_game), TemplateApplication.getInstance().getStartingRound()) : getString(R.string.if_you_like_our_game_no_reward)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int idclose) {
                Analytics.logEvent("Feedback", "Rate dialog", "no");
                // Example: with an interval of 5 the count becomes -21, so the equality check in
                // the Continue handler can only hit again once the count climbs back to 5.
                TemplateApplication.getInstance().setGameplaysCount(-((getGameApp().getRateDialogInterval() * 4) + 1));
            }
        }).setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.logEvent("Feedback", "Rate dialog", "yes");

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TemplateApplication.getInstance().getPackageName())));
                TemplateApplication.getInstance().setDoRateAward(true);
            }
        }).show();
    }

    /**
     * Returns whether something was shown, though the shown caller ignores the result. For ANCLIX
     * it shows an install offer if pickCoinsOffer returns one. For ADVAR it shows no dialog and
     * only calls setInteractive(true).
     */
    private boolean showPromoDialog() {
        boolean shown = false;

        Constants.IngamePromoDlgType dialogType = getGameApp().getIngamePromoDialogType();

        if (dialogType == Constants.IngamePromoDlgType.ANCLIX) {
            final SelfPromoApp promoApp = getGameApp().pickCoinsOffer();
            if (promoApp != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                // The full-version text leaves out the coin award amount.
                String msg = !getGameApp().isFullVersion() ? String.format(getString(R.string.get_n_coins_for_the_installation), TemplateApplication.getInstance().getAwardPerPromo(), promoApp.getName(), promoApp.getDescription()) : String.format(getString(R.string.get_n_coins_for_the_installation_fv), promoApp.getName(), promoApp.getDescription());
                dialog.setTitle(promoApp.getName()).setMessage(msg).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int idclose) {
                        Analytics.logEvent("Promo", new String[]{"Dialog", "Id"}, new String[]{"no", promoApp.getId()});
                    }
                }).setPositiveButton(getString(R.string.install), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logEvent("Promo", new String[]{"Dialog", "Id"}, new String[]{"yes", promoApp.getId()});
                        if (!getGameApp().isFullVersion()) {
                            // Records the promo status only for non-full versions, before the
                            // store page is opened.
                            TemplateApplication.getInstance().setPromoStatus(promoApp.getId(), 1);
                        }

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoApp.getId())));

                    }
                }).show();

                shown = true;
            }
        } else if (dialogType == Constants.IngamePromoDlgType.ADVAR) {
            setInteractive(true);
            shown = true;
        }

        return shown;
    }

    /**
     * Builds the level for the given round, resets the round's coins, and either shows the level
     * or the "soon" view.
     */
    private void loadLevel(int level, final boolean start) {
        // Called on every load.
        PromoManager.getInstance().refresh();

        currentLevel = createLevel(level);

        // The round payout is reset here even when no level is found.
        coins = TemplateApplication.getInstance().getCoinsPerGame();

        // Only the first load in onCreate falls back to level 0. Continue (start false) does not.
        if (currentLevel == null && start) {
            currentLevel = createLevel(0);
        }

        // The stored round follows the level actually built. After a fallback it becomes level 0's
        // index.
        if (currentLevel != null) {
            TemplateApplication.getInstance().setCurrentRound(currentLevel.getIdx());
        }

        if (currentLevel == null) {
            gameRoot.setVisibility(View.INVISIBLE);
            soonView.setVisibility(View.VISIBLE);
            showNoLevels();
            setInteractive(false);
        } else {
            levelLabel.setText(getString(R.string.level) + " " + (currentLevel.getIdx() + 1));
            gameRoot.setVisibility(View.VISIBLE);
            soonView.setVisibility(View.INVISIBLE);
            onLevelLoaded(currentLevel.getIdx(), currentLevel, start);
            onLevelReady();
        }
    }

    /**
     * Takes an existing level from levelList by index instead of creating one, and calls its
     * replay before showing it in play mode. Unlike loadLevel, it does not update the stored
     * current round.
     */
    private void replayLevel(int level) {
        PromoManager.getInstance().refresh();

        currentLevel = levelList.getLevel(level);
        currentLevel.replay();

        coins = TemplateApplication.getInstance().getCoinsPerGame();

        levelLabel.setText(getString(R.string.level) + " " + (currentLevel.getIdx() + 1));
        gameRoot.setVisibility(View.VISIBLE);
        soonView.setVisibility(View.INVISIBLE);
        onLevelLoaded(currentLevel.getIdx(), currentLevel, true);

        onLevelReady();
    }

    /**
     * Called after onLevelLoaded by both loadLevel and replayLevel, as the last step of showing a
     * level.
     */
    protected abstract void onLevelReady();

    /**
     * Lowers this level's coin count, which is not the wallet balance. It never drops below
     * getMinRoundCoins. Example: 30 coins and a floor of 5: deducting 10 leaves 20, deducting
     * 30 leaves 5.
     */
    protected void deductCoins(int coins) {
        this.coins -= coins;
        if (this.coins < TemplateApplication.getInstance().getMinRoundCoins()) {
            this.coins = TemplateApplication.getInstance().getMinRoundCoins();
        }
    }

    /**
     * Wallet updates may come from any thread, so the label is only changed on the UI thread.
     */
    @Override
    public void onCoinsChanged(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coinsLabel.setText(String.valueOf(count));
            }
        });
    }

    protected void resetCoins() {
        this.coins = 0;
    }


    /**
     * Returns null when the last load found no level.
     */
    public T getCurrentLevel() {
        return currentLevel;
    }

    protected abstract int getWinScreenDelay();

    protected abstract int getContinueButtonDelay();

    /**
     * Receives the field-level list before any level is loaded.
     */
    protected abstract void setupLevels(LevelList<T> levels);

    protected abstract void setupGameField(ViewGroup gameField);

    protected abstract void onLevelWon();

    /**
     * Called by the skip dialog after onSuccess has run.
     */
    protected abstract void onLevelEnd();
}
