/*
 * Offers a dialog promoting another game at the end of a pack when the AdController's part for
 * this placement is a self-promo dialog. showEndPackPromo fetches the part, and only a SELF_GAME
 * part that is an AdSelfPromoDialogPart leads to showPromoDialog; the part is returned to the
 * caller whatever its type. The dialog picks reward or no-reward text, opens the store page and
 * runs onInstalled on Yes, and runs onCancelled on No or on cancel. Without a bundled icon the
 * dialog is shown bare, and loadPromoIcon may later replace it with one carrying the icon.
 */
package com.brirelin.advar.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.b.a.b.a.b;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.brirelin.advar.R;
import com.brirelin.common.Constants.AD_TYPE;
import com.brirelin.common.Constants.AD_WHERE;
import com.brirelin.common.Constants.NOT_REWARDABLE_PROCESS;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdSelfPromoDialogPart;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.common.rest.RestUtils;

import java.io.File;

public class EndPackPromo implements AdControllerListener
{

	public static class CachedImageLoader extends d_2 {}

	/**
	 * Shared by all EndPackPromo instances and bumped once per remote icon request; it is separate
	 * from BannerManager's counter, so values from the two can repeat.
	 */
	private static long requestCounter = 0L;

	private Activity activity;
	private AD_WHERE where;

	private AdController provider;

	private boolean destroyed;

	protected c_2 requestOptions;
	protected d_2 imageLoader;

	/**
	 * Either callback may be null; every call site checks before running it.
	 */
	final private Runnable onInstalled;
	final private Runnable onCancelled;

	public EndPackPromo(AD_WHERE where,Activity activity,AdController provider,Runnable onInstalled,Runnable onCancelled) {
		this.where = where;
		this.activity = activity;
		this.provider = provider;
		this.destroyed = false;

		requestOptions =
				new c_2.a_2().a(false)
				.b(true)
				.a(Bitmap.Config.RGB_565)
				.a();
		e_2 config = new e_2.a_2(
				activity.getApplicationContext()
		).a(
				72, 72
		).a();
		imageLoader = new CachedImageLoader();
		imageLoader.a(config);

		this.onInstalled = onInstalled;
		this.onCancelled = onCancelled;
	}

	public void onDestroy() {
		destroyed = true;
		activity = null;
		imageLoader.c();
	}

    /**
     * returns true if the promo for this place is a self-promo game
     */
    public boolean hasRewardPromo() {
        AdPart part = provider.getAdPart(where, null, NOT_REWARDABLE_PROCESS.DEVIDE);
        if(part.getAdType() == AD_TYPE.SELF_GAME) {
            return true;
        }
        return false;
    }

	public AdPart getPromo() {
		// Not a pure query: a SELF_GAME dialog part is shown at once on the calling thread.
		return showEndPackPromo(false);
	}

	public AdPart showEndPackPromo(boolean onUiThread) {

		// No avoid set is passed, and DEVIDE is used here just as in hasRewardPromo.
		final AdPart promo = provider.getAdPart(where,null,NOT_REWARDABLE_PROCESS.DEVIDE);

		// ADMOB, REVMOB, SITE and every other non-SELF_GAME type show nothing here; the caller
		// gets the part to act on itself.
		switch(promo.getAdType()) {
		case ADMOB: break;
		case REVMOB: break;
		case SITE: break;
		case SELF_GAME :

			if(promo instanceof AdSelfPromoDialogPart) {

				// When posting, the method returns before the dialog is built, and any failure
				// inside the runnable is only logged.
				if(onUiThread) {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								showPromoDialog((AdSelfPromoDialogPart)promo);
							} catch(Throwable t) {
								Log.e("advar varrav", "tryToInstallEndPackPromo t:" + t,t);
							}
						}
					});

				} else {

					try {
						showPromoDialog((AdSelfPromoDialogPart)promo);
					} catch(Throwable t) {
						Log.e("advar varrav", "tryToInstallEndPackPromo t:" + t,t);
					}
				}

			} else {

				Log.e("advar varrav", "in tryToInstallEndPackPromo bad adData class:"+promo.getClass());
			}

			break;
		default:   break;
		}

		return promo;
	}

	private void showPromoDialog(final AdSelfPromoDialogPart promo) {

		final String packageId = promo.getPackageId();

		// A part without a package id shows nothing and runs neither callback.
		if(packageId != null) {

			final int reward = promo.getReward();
			// All three conditions must hold: reward 5 in a debug build, or with the delegate
			// reporting no reward available, falls to the no-reward texts, and reward 0 always
			// does.
			final boolean hasReward = reward > 0 && !provider.isDebug() && provider.getAdDelegate().isRewardAvailable(packageId);

			String lang = LocaleUtils.getLocale(activity.getApplicationContext());

			// The localized icon name falls back to the default-locale entry; a non-zero drawable
			// id is set straight on the builder, and 0 leads to the remote icon load.
			final String iconName = LocaleUtils.localize(lang, promo.getIcon(), promo.getIcon().get(promo.getDefaultLoc()));
			int id = ResourceHelper.getDrawableId(activity.getApplicationContext(), iconName, provider.getPackageName(),true);
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity) ;
			final AlertDialog dialog;

			if(id == 0) {

				if(hasReward) {

					final String appName = LocaleUtils.localize(lang, promo.getNameLoc(), promo.getDefaultName());
					final String rawTitle = LocaleUtils.localize(lang, promo.getTitleLoc(), promo.getDefaultTitle());
					// The title and body are format strings taking the reward, so "Get %d coins"
					// with reward 5 reads "Get 5 coins"; a format that throws keeps the raw text.
					String encodedTitle;
					try {
						encodedTitle = String.format(rawTitle, reward);
					}catch(Exception e) {
						encodedTitle = rawTitle;
					}
					String encodedMsg = LocaleUtils.localize(lang, promo.getBodyLoc(), promo.getDefaultBody());
					try{
						encodedMsg = String.format(encodedMsg, reward);
					}catch(Exception e) {}

					dialog = builder.setTitle(encodedTitle) 
							.setMessage(encodedMsg)
							.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener()
					{ 
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CANCEL
							if(onCancelled != null) {
								onCancelled.run();
							}
						}
					}) 
							.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() 
					{
						// Only the reward path tracks the install, naming it by the localized app
						// name or by the raw title when that is null; if startActivity throws,
						// onInstalled is skipped.
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CLICK
							provider.getAdDelegate().trackPromoInstall(packageId, reward, appName!=null?appName:rawTitle,where.getId());
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageId)));
							if(onInstalled != null) {
								onInstalled.run();
							}
						}
					}).show();

				} else {

					// No-reward texts are used as they are, without formatting.
					dialog = builder.setTitle(LocaleUtils.localize(lang, promo.getTitleNR(), promo.getDefaultTitleNoReward())) 
							.setMessage(LocaleUtils.localize(lang, promo.getBodyNR(), promo.getDefaultBodyNoReward()))
							.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener()
					{ 
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CANCEL
							if(onCancelled != null) {
								onCancelled.run();
							}
						}
					}) 
							.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CLICK
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageId)));
							if(onInstalled != null) {
								onInstalled.run();
							}
						}
					}).show();

				}

				// The dialog is already showing at this point; the icon load may replace it later.
				loadPromoIcon(lang, promo, dialog, builder);

			} else {

				if(hasReward) {

					final String appName = LocaleUtils.localize(lang, promo.getNameLoc(), promo.getDefaultName());
					final String rawTitle = LocaleUtils.localize(lang, promo.getTitleLoc(), promo.getDefaultTitle());
					String encodedTitle;
					try {
						encodedTitle = String.format(rawTitle, reward);
					}catch(Exception e) {
						encodedTitle = rawTitle;
					}
					String encodedMsg = LocaleUtils.localize(lang, promo.getBodyLoc(), promo.getDefaultBody());
					try{
						encodedMsg = String.format(encodedMsg, reward);
					}catch(Exception e) {}

					// Same texts and buttons as the bare reward dialog, but with the bundled icon,
					// so no icon load follows.
					dialog = builder.setIcon(id).setTitle(encodedTitle) 
							.setMessage(encodedMsg)
							.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener()
					{ 
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CANCEL
							if(onCancelled != null) {
								onCancelled.run();
							}
						}
					}) 
							.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CLICK
							provider.getAdDelegate().trackPromoInstall(packageId, reward, appName!=null?appName:rawTitle,where.getId());
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageId)));
							if(onInstalled != null) {
								onInstalled.run();
							}
						}
					}).show();

				} else {

					dialog = builder.setIcon(id)
							.setTitle(LocaleUtils.localize(lang, promo.getTitleNR(), promo.getDefaultTitleNoReward())) 
							.setMessage(LocaleUtils.localize(lang, promo.getBodyNR(), promo.getDefaultBodyNoReward()))
							.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener()
					{ 
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CANCEL
							if(onCancelled != null) {
								onCancelled.run();
							}
						}
					}) 
							.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// CLICK
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageId)));
							if(onInstalled != null) {
								onInstalled.run();
							}
						}
					}).show();

				}

			}

			// Covers cancels such as the back key; the No button dismisses instead of cancelling,
			// so onCancelled runs once for it.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(onCancelled != null) {
						onCancelled.run();
					}
				}
			});

		}
	}

	/**
	 * Controller changes are ignored; the provider given at construction stays in use.
	 */
	@Override
	public void onAdControllerChanged(AdController ctrl) {
	}

	private boolean isCached(String key) {
		boolean cached = false;

		// True only when the loader's lookup returns an existing regular file; a lookup that
		// throws counts as not cached.
		try {
			File file = imageLoader.d().a(key);
			cached = (file != null && file.isFile());
		} catch(Exception e) {
			Log.e("advar varrav", "in isCached e:"+e,e);
		}

		return cached;

	}

	private void loadPromoIcon(String locale,AdSelfPromoDialogPart promo,final AlertDialog dialog,final AlertDialog.Builder builder) {

		if(promo != null) {

			// Resolved the same way as in showPromoDialog, so it names the icon that had no
			// bundled drawable.
			String resourceId =  LocaleUtils.localize(locale, promo.getIcon(), promo.getIcon().get(promo.getDefaultLoc()));

			if(resourceId != null) {

				// A stored server value is reused only while its file is cached; otherwise a fresh
				// REST command is built with the next counter value and stored under resourceId.
				String key = provider.getServerValue(resourceId);

				if(key == null || !isCached(key)) {
					key = RestUtils.getRestCmd("resource/" + provider.getPackageName() + "?resId=" + resourceId, 
                            provider.getServerChooser(), provider.getTrackingParams(requestCounter++));
					provider.setServerValue(resourceId, key);
				}

				try {
					// the loaded icon replaces the dialog shown without one
					imageLoader.a(key, requestOptions, new com.b.a.b.a.d() {

						// Only the overload that receives the Bitmap acts; the others are empty,
						// so a failed load leaves the bare dialog in place.
						@Override
						public void a(String s, View view) {
						}

						@Override
						public void a(String s, View view,b failReason) {
						}

						@Override
						public void a(String s, View view, Bitmap bitmap) {
							// builder.show() makes a new dialog with the same buttons but without
							// the old cancel listener, so the listener is attached again.
							// Dismissing the old dialog is not a cancel, so onCancelled does not
							// run for it. A dialog already answered is not shown again.
							try {
								if(!dialog.isShowing()) return;
								dialog.dismiss();
								BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
								builder.setIcon(bd);
								builder.show().setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if(onCancelled != null) {
											onCancelled.run();
										}
									}
								});
							} catch(Exception e) {
								Log.e("advar varrav", "ImageLoadingListener DM EX onLoadingComplete s:"+s +" view:"+view+" bitmap:"+bitmap+" e:"+e,e);
							}
						}

						@Override
						public void b(String s, View view) {
						}
					});
				}catch(Exception e) {
					Log.e("advar varrav", "serveSelfPromoBanner locale:"+locale+" selfPromoData:" + promo + " e:"+e,e);
				}

			}
		}
	}

}
