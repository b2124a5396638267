/*
 * Runs the settings screen: a sound toggle, a confirmed reset of all round progress, and three
 * coin-priced tiers of ad-free status stored on the application as 100, 200 and 300. onCreate sets
 * the layout, wires sound and reset, and caches the three ad-free buttons in fields. onResume and
 * refreshAdButtons use those fields, so onCreate must run first. Each onResume hides tiers already
 * bought, then either hides the whole ad-free area when rating is disabled or attaches purchase
 * listeners priced from the application's coin values. A purchase asks for confirmation, re-checks
 * the tier and spends coins through the TemplateApplication singleton. On success it records the
 * new status, logs an analytics event and hides the bought buttons; on too few coins it offers the
 * coin screen.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravaren.template.Analytics;
import com.bravaren.template.TemplateApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;

public class FTD3LikeSettingsActivity extends Activity {
	
	/**
	 * The cast throws ClassCastException unless the running Application is an FTD3LikeApplication.
	 */
	public FTD3LikeApplication getApp () {
		return (FTD3LikeApplication) getApplication () ;
	}

	/**
	 * Lets the anonymous listeners below reach the activity, since inside them this refers to the
	 * listener.
	 */
	public FTD3LikeSettingsActivity getActivity () {
		return this ;
	}
	
	public void initLayout () {
		setContentView (R.layout.ac_settings_ftd3like) ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout () ;
		
		TextView sound = (TextView) findViewById (R.id.sound_state) ;
		// Writes the stored sound value back unchanged, only so the label is painted with the
		// current state.
		setSoundState (getApp().isSoundEnabled()) ;
		sound.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				// Each tap flips the stored value; setSoundState saves it and repaints the label.
				setSoundState (!getApp().isSoundEnabled()) ;
			}
		});
		
		Button reset = (Button) findViewById (R.id.reset) ;
		reset.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// The reset goes through the TemplateApplication singleton rather than getApp(),
				// and only from the Runnable passed to the dialog, after the user confirms.
				AppUtils.showConfirmDialog (getActivity(), getString (R.string.reset_all_the_progress_the_game), getString (R.string.settings_reset_dlg_desc), new Runnable () {
					@Override
					public void run () {
						TemplateApplication.getInstance().resetRound () ;
					}
				}, null, getString (R.string.yes), getString (R.string.no)) ;
			}
		});
		
		// These fields are read later by onResume and refreshAdButtons, so they must be found here
		// before either runs.
		adFreeButton = (ImageButton) findViewById (R.id.ad_free_bttn) ;
		addFreePlusButton = (ImageButton) findViewById (R.id.add_free_plus_icon) ;
		addFreePlusPlusButton = (ImageButton) findViewById (R.id.add_free_plus_plus_icon) ;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tiers already owned are hidden before any listener is attached, so only tiers still for
		// sale stay visible.
		refreshAdButtons () ;
		// With rating disabled the whole ad-free area is hidden and no purchase listeners are
		// attached.
		if (!getApp().isRateEnabled()) {
			findViewById (R.id.ad_free_txt).setVisibility(View.INVISIBLE) ;
			adFreeButton.setVisibility(View.INVISIBLE) ;
			addFreePlusButton.setVisibility(View.INVISIBLE) ;
			addFreePlusPlusButton.setVisibility(View.INVISIBLE) ;
		} else {
			// Coin values are read once per resume and captured by the listeners, so a change in
			// the application's values shows only after the next onResume.
			final int coinsPerLevel = getApp().getCoinsPerLevel() ;
			final int plusCost = getApp().getMinCoins () ;
			final int maxCoins = getApp().getMaxCoins() ;
			adFreeButton.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(String.format(getString (R.string.remove_ads), coinsPerLevel));
					builder.setMessage(getString (R.string.remove_ads_desc));
					builder.setNegativeButton(getString (R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.setPositiveButton(getString (R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checked again at confirm time, so if this tier was reached meanwhile
							// the confirm does nothing and no coins are spent.
							if (getApp().isAdsFreeBelow(100)) {
								// A false return from changeCoins leads to the not-enough-coins
								// dialog, which shows the current balance and the price and offers
								// to open the coin screen.
								if (TemplateApplication.getInstance().changeCoins(-coinsPerLevel)) {
									Analytics.logEvent("add_free", new String[] {"Status"}, new String[] {"Confirmed"});
									// The status must be set before refreshAdButtons, which reads
									// it to decide what to hide.
									getApp().setAdsFreeStatus(100) ;
									refreshAdButtons () ;
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));
									builder.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins),
											 getApp().getCoins(), coinsPerLevel));
									builder.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									builder.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											TemplateApplication.getInstance().openCoinsScreen(getActivity()) ;
										}
									});
									builder.show();
								}
							}
						}
					});
					builder.show();
				
				}
					
			}) ;
			addFreePlusButton.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					// the price is lowered by the tier already bought
					final int price = getApp().isAdsFreeBelow(100) ? plusCost : plusCost - coinsPerLevel ;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(String.format(getString (R.string.remove_ads_plus), price));
					builder.setMessage(getString (R.string.remove_ads_desc_plus));
					builder.setNegativeButton(getString (R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton(getString (R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A status below 200 covers both no tier and the first tier; at 200 or
							// above the confirm does nothing.
							if (getApp().isAdsFreeBelow(200)) {
								if (TemplateApplication.getInstance().changeCoins(-price)) {
									Analytics.logEvent("add_free_plus", new String[] {"Status"}, new String[] {"Confirmed"});
									getApp().setAdsFreeStatus(200) ;
									refreshAdButtons () ;
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));
									builder.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins),
											 getApp().getCoins(), price));
									builder.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									builder.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											TemplateApplication.getInstance().openCoinsScreen(getActivity()) ;
										}
									});
									builder.show();
								}
							}								
						}
					});
					builder.show();
				}
			}) ;
			addFreePlusPlusButton.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					// the price is lowered by the highest tier already bought
					final int price = getApp().isAdsFreeBelow(200) ? (getApp().isAdsFreeBelow(100) ? maxCoins : maxCoins - coinsPerLevel) : maxCoins - plusCost ;
					builder.setTitle(String.format(getString (R.string.remove_ads_plus_plus), price));
					builder.setMessage(getString (R.string.remove_ads_desc_plus_plus));
					builder.setNegativeButton(getString (R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton(getString (R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any status below 300 may buy this tier, whatever lower tier is
							// owned; the price was already reduced when the dialog opened.
							if (getApp().isAdsFreeBelow(300)) {
								if (TemplateApplication.getInstance().changeCoins(-price)) {
									Analytics.logEvent("add_free_plus_plus", new String[] {"Status"}, new String[] {"Confirmed"});
									getApp().setAdsFreeStatus(300) ;
									refreshAdButtons () ;
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(getString(com.bravaren.template.R.string.not_enough_coins));
									builder.setMessage(String.format(getString(com.bravaren.template.R.string.you_do_not_have_enough_coins),
											 getApp().getCoins(), price));
									builder.setNegativeButton(getString(com.bravaren.template.R.string.no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									builder.setPositiveButton(getString(com.bravaren.template.R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											TemplateApplication.getInstance().openCoinsScreen(getActivity()) ;
										}
									});
									builder.show();
								}
							}								
						}
					});
					builder.show();
				}
			}) ;
		}
	}
	
	protected ImageButton adFreeButton ;
	protected ImageButton addFreePlusButton ;
	protected ImageButton addFreePlusPlusButton ;
	
	/**
	 * Only hides, never shows: each threshold the status has reached hides its button, and
	 * reaching 300 also hides the ad-free caption. Example: status 200 hides the first two buttons
	 * and leaves the third button and the caption visible.
	 */
	public void refreshAdButtons () {
		if (!getApp().isAdsFreeBelow (100)) adFreeButton.setVisibility(View.INVISIBLE); 
		if (!getApp().isAdsFreeBelow (200)) addFreePlusButton.setVisibility(View.INVISIBLE);
		if (!getApp().isAdsFreeBelow (300)) {
			addFreePlusPlusButton.setVisibility(View.INVISIBLE);
			findViewById (R.id.ad_free_txt).setVisibility(View.INVISIBLE) ;
		}
	}
	
	/**
	 * Stores the value, then reads it back from the application, so the label shows what was
	 * saved: on in green, off in yellow.
	 */
	private void setSoundState (boolean soundState) {
		getApp().setSoundEnabled (soundState) ;
		TextView sound = (TextView) findViewById (R.id.sound_state) ;
		sound.setText(getApp().isSoundEnabled() ? R.string.on : R.string.off) ;
		sound.setTextColor (getApp().isSoundEnabled() ? getResources().getColor (R.color.ftd3like_green) : getResources().getColor (R.color.ftd3like_yellow) ) ;
	}
}
