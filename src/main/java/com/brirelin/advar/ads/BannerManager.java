/*
 * Fills one container view with a banner for a single ad placement and tears it down again.
 * fetchBanner asks the AdController for an AdPart, stores it in the BannerSlot, and dispatches on
 * its type to a self-promo image, a fixed fallback image or a network SDK view. The self-promo,
 * fallback, AdMob and MobFox paths record the shown view in the slot so destroyBannerView can
 * release it later. The destroyed flag set by onDestroy stops later fetch and show calls from
 * adding views. Load and unload methods either run on the calling thread or post to the UI thread
 * through the activity, chosen by a boolean argument.
 */
package com.brirelin.advar.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.google.android.gms.ads.AdView;
import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;
import com.brirelin.advar.R;
import com.brirelin.advar.ads.banner.BannerSlot;
import com.brirelin.advar.ads.events.AdEventListener;
import com.brirelin.common.Constants.AD_TYPE;
import com.brirelin.common.Constants.AD_WHERE;
import com.brirelin.common.Constants.NOT_REWARDABLE_PROCESS;
import com.brirelin.common.ads.storage.v2.AdAppKey;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdSelfPromoBannerPart;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.common.rest.RestUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class BannerManager implements AdEventListener, AdControllerListener
{
	public static class CachedImageLoader extends d_2 {}

	/**
	 * Shared by all BannerManager instances and bumped once per remote resource request, so each
	 * such request in the process passes a distinct value to getTrackingParams.
	 */
	private static long requestCounter = 0L;

	/**
	 * Cleared by onDestroy; the show methods use it to build views, read the locale and start
	 * activities.
	 */
	private Activity activity;
	private com.brirelin.common.Constants.AD_WHERE where;
	private ViewGroup container;
	private AdController provider;

	/**
	 * Holds the part currently shown and, for most types, its view; isLoaded() gates both
	 * destroyBannerView and the unload in onDestroy.
	 */
	private BannerSlot slot;

	/**
	 * Set once by onDestroy and never reset; fetchBanner and the three show methods return early
	 * when it is true.
	 */
	private boolean destroyed;

	protected c_2 requestOptions;
	protected d_2 imageLoader;

	public BannerManager(Activity activity, ViewGroup container,
			AD_WHERE where, AdController provider) {
		this.activity = activity;
		this.container = container;
		this.where = where;
		this.provider = provider;
		this.destroyed = false;

		slot = new BannerSlot();

		// The options and loader configuration are built once per manager; requestOptions is
		// reused by every image request in serveSelfPromoBanner.
		requestOptions =
				new c_2.a_2().a(false)
				.b(true)
				.a(Bitmap.Config.RGB_565)
				.a();
		e_2 config = new e_2.a_2(
				activity.getApplicationContext()
		).a(
				640, 100
		).a();
		imageLoader = new CachedImageLoader();
		imageLoader.a(config);
	}

	public void onResume() {
	}

    /**
     * Runs on the calling thread, not posted, and always asks for the banner's views to be removed
     * from the container.
     */
    public void hideBanner() {
        unloadBanner(false);
    }

	public void unloadBanner(boolean onUiThread) {
		// Skipped while the activity is finishing; removeView is always true here, and any
		// exception is logged rather than thrown.
		if(!activity.isFinishing()) {
			try {
				unloadOnUiThread(true,onUiThread);
			} catch(Exception e) {
				Log.e("advar varrav", "FTCGameLikeLevelPackActivity cannot unload ad e:"+e,e);
			}
		}
	}

	public void onDestroy() {
		// Set first so that a load posted earlier to the UI thread finds the manager destroyed and
		// adds nothing.
		destroyed = true;

		imageLoader.c();

		try {
			if(slot.isLoaded()) {
				// unloadBannerAd never posts, so the unload finishes on this thread before
				// activity is cleared below.
				unloadBannerAd(true);
			}
		} catch(Exception e) {
			Log.e("advar varrav", "BannerManager: cannot unmanageBannerAd onDestroy  e:"+e,e);
		}
		activity = null;
	}

	public void unloadBannerAd(final boolean removeFromPlace) {
		unloadOnUiThread(removeFromPlace,false);
	}

	/**
	 * onUiThread true posts the work through the activity and returns at once; false runs it
	 * before returning.
	 */
	public void unloadOnUiThread(final boolean removeView,final boolean onUiThread) {
		if(onUiThread) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					destroyBannerView(removeView);
				}
			});
		} else {
			destroyBannerView(removeView);
		}
	}

	private void destroyBannerView(boolean removeView) {
		// All four must hold; otherwise nothing is removed or cleared and only a log entry is
		// written.
		if(slot.isLoaded() && where != null && container != null && slot.getPart().getAdType() != null) {

			if(removeView) {
				try {
					container.removeAllViews();
				} catch(Exception e) {
					Log.e("advar varrav", "unmanageBannerAd !removeView e:"+e,e);
				}
			}

			try {
				switch(slot.getPart().getAdType()) {
				// An AdMob or MobFox slot without a view returns before slot.clear(), so the slot
				// still reports loaded afterwards.
				case ADMOB:
					if(slot.getView() != null) {
						((AdView)slot.getView()).a();
					} else {
						Log.e("advar varrav", "error in unmanageBannerAd admob view == null:"+slot
								+" where:"+where
								+" placeForBannerAd:"+container
								+" removeFromPlace:"+removeView+"");
						return;
					}
					break;
				// These types need no call on a stored view; their views leave the container only
				// through removeAllViews when removeView is true.
				case SELF_GAME: break;
				case SITE: break;
				case REVMOB:
					break;
				case MOBFOX:
					if(slot.getView() != null) {
						((com.adsdk.sdk.banner.AdView)slot.getView()).c();
					} else {
						Log.e("advar varrav", "error in unmanageBannerAd mobfox view == null:"+slot
								+" where:"+where
								+" placeForBannerAd:"+container
								+" removeFromPlace:"+removeView+"");
						return;
					}
					break;
				default:
					Log.e("advar varrav", "unimplemented type in unmanageBannerAd "+slot);
				}

				// Reached for every type except a null-view AdMob or MobFox slot, unknown types
				// included after their log entry; a Throwable thrown above skips it.
				slot.clear();

			} catch(Throwable e) {
				Log.e("advar varrav", "cannot load admob e:"+e,e);
			}
		} else {
			Log.e("advar varrav", "error in unmanageBannerAd smth == null " +
					""+slot
					+" where:"+where
					+" placeForBannerAd:"+container
					+" removeFromPlace:"+removeView+"");
		}
	}

	public void loadBanner(AD_TYPE type) {
		// Runs fetchBanner directly on the calling thread.
		loadBannerOnUi(type,false);
	}

	public void loadBannerOnUi(final AD_TYPE type, boolean onUiThread) {
		if(onUiThread) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fetchBanner(type);
				}
			});
		} else {
			fetchBanner(type);
		}
	}

	private void fetchBanner(AD_TYPE type) {

		// A load posted before onDestroy can still run afterwards, so the flag is checked again
		// here on the UI thread.
		if(destroyed) {
			return;
		}
		
		// A non-null type becomes a one-element avoid set, so loadBanner(ADMOB) passes {ADMOB} to
		// getAdPart; a null type passes no avoid set at all.
		Set<AD_TYPE> avoidSet = null;
		if(type!=null) {
			avoidSet = new HashSet<AD_TYPE>();
			avoidSet.add(type);
		}
		
		try {

			final AdPart part = provider.getAdPart(where,avoidSet,NOT_REWARDABLE_PROCESS.SKIP);

			// Stored before dispatch because showNetworkBanner reads the part back from the slot
			// instead of taking it as an argument.
			slot.setPart(part);

			switch(part.getAdType()) {
			case SELF_GAME:

				// A SELF_GAME part that is not an AdSelfPromoBannerPart throws ClassCastException,
				// which the catch below logs, and nothing is added.
				showSelfPromoBanner((AdSelfPromoBannerPart)part);
				break;

			case SITE: 

				showBlankBanner();
				break;
			default : 

				// Every type other than SELF_GAME and SITE lands here, unknown ones included;
				// showNetworkBanner logs the types it does not handle.
				showNetworkBanner();
				break;
			}

		}catch(Exception e) {
			Log.e("advar varrav", "cannot manageBannerAd e:"+e,e);
		}
	}

	/**
	 * getBlankBannerType() picks the image and getBlankBannerUrl() is the click target. Only
	 * "varrav" and "thank" (any case) show an image; null, "none" or any other value adds nothing.
	 * "thank" uses the Russian drawable only when the locale is "ru".
	 */
	public void showBlankBanner() {
		
		if(destroyed) {
			return;
		}
		String blankBannerType = null;
		String blankBannerUrl = null;
		try {

			blankBannerType = provider.getBlankBannerType();
			blankBannerUrl = provider.getBlankBannerUrl();

			if(blankBannerType != null && !blankBannerType.equalsIgnoreCase("none")) {

                String lang = LocaleUtils.getLocale(activity);
				Integer resourceId = null;
				if(blankBannerType.equalsIgnoreCase("varrav")) {
					resourceId = R.drawable.baner_varrav_640_100;
				} else if(blankBannerType.equalsIgnoreCase("thank")) {

					if("ru".equalsIgnoreCase(lang)) {
						resourceId = R.drawable.baner_thank_640_100_ru;
					} else { 
						resourceId = R.drawable.baner_thank_640_100_en;
					}
				}

				if(resourceId != null) {

					LinearLayout.LayoutParams params = new 
							LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, 
									ViewGroup.LayoutParams.MATCH_PARENT);

					final ImageView imageView = new ImageView(activity);

					// Recorded in the slot before the view is attached, so a later unload can find
					// it.
					slot.setView(imageView);

					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageResource(resourceId);

					container.addView(imageView, params);

					// With no URL, or an empty one, the image is shown but clicks do nothing.
					if(blankBannerUrl != null && !blankBannerUrl.isEmpty()) {
						final String blankUrl = blankBannerUrl;
						final String blankBannerTypeFinal = blankBannerType;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// A URL that no activity can open makes startActivity throw;
									// the failure is logged with the banner type and URL instead
									// of crashing.
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(blankUrl)));
								}catch(Exception e) {
									Log.e("advar varrav", "BannerManager: gotoBlank ex:"+e
											+" blankBannerType:"+blankBannerTypeFinal
											+" blankBannerUrl:"+blankUrl);
								}

							}
						});
					}

				}
			}

		} catch(Exception e) {
			Log.e("advar varrav", "cannot load baner e:"+e,e);
		}
	}

	public void showSelfPromoBanner(final AdSelfPromoBannerPart part) {
		
		if(destroyed) {
			return;
		}
		
		try {

			LinearLayout.LayoutParams params = new 
					LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 
							ViewGroup.LayoutParams.MATCH_PARENT);

			final ImageView imageView = new ImageView(activity);

			slot.setView(imageView);

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            String lang = LocaleUtils.getLocale(activity);

			// The image is served before the view is attached; when none is found the empty view
			// is still added and still clickable.
			serveSelfPromoBanner(lang, part, imageView);

			container.addView(imageView, params);

			// Each click first tracks an install for the part's package, reward and placement id,
			// then opens its store page, so tracking happens even when the store cannot be opened.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CLICK
					provider.getAdDelegate().trackPromoInstall(part.getPackageId(),part.getReward(),null,where.getId());
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+part.getPackageId())));
					}catch(Exception e) {
						Log.e("advar varrav", "BannerManager: cannot open the store for "+part.getPackageId()+" e:"+e);
					}
				}
			});

		} catch(Exception e) {
			Log.e("advar varrav", "cannot load self promo e:"+e,e);
		}
	}

	public void showNetworkBanner() {
		
		if(destroyed) {
			return;
		}
		// Expects the slot to already hold a part, as fetchBanner arranges; the part id serves as
		// the AdMob ad unit id and the RevMob placement, while MobFox ignores it.
		final String key = slot.getPart().getId();
		
		switch(slot.getPart().getAdType()) {
		case ADMOB:

			try {

				AdView adView = new AdView(activity);
				adView.setAdUnitId(key);
				adView.setAdSize(com.google.android.gms.ads.c.a);

				slot.setView(adView);

				container.addView(adView);

				com.google.android.gms.ads.b_2 adRequest = new com.google.android.gms.ads.b_2.a_2().a();

				adView.a(adRequest);

			} catch(Exception e) {
				Log.e("advar varrav", "cannot load admob e:"+e,e);
			}

			break;
		case REVMOB: 

			try {

				// A configured RevMob app key is passed to the SDK start, otherwise the no-key
				// start is used; likewise a null part id calls createBanner without a placement.
				AdAppKey revMobKeys = provider.getAdAppKey(AD_TYPE.REVMOB);

				RevMob revmob = null;
				if(revMobKeys!=null) {
					revmob = RevMob.start(activity, revMobKeys.getKey());
				} else {
					revmob = RevMob.start(activity);
				}
				
				RevMobBanner banner = null;
				if(key!=null) {
					banner = revmob.createBanner(activity,key);
				} else {
					banner = revmob.createBanner(activity);
				}
				// The RevMob banner is not stored in the slot, so destroyBannerView can only drop
				// it through removeAllViews.
				container.addView(banner);

			} catch(Exception e) {
				Log.e("advar varrav", "cannot load revmob e:"+e,e);
			}

			break;
		case MOBFOX: 

			try {

				final AdAppKey mobFoxKeys = provider.getAdAppKey(AD_TYPE.MOBFOX);

				// Without a MobFox app key nothing is added and the slot keeps no view.
				if(mobFoxKeys!=null) {

					com.adsdk.sdk.banner.AdView banner = new com.adsdk.sdk.banner.AdView(activity, "http://my.mobfox.com/request.php",
							mobFoxKeys.getKey(), true, true);

					slot.setView(banner);

					banner.setAdListener(new BannerAdListener());

					container.addView(banner);
				}

			} catch(Exception e) {
				Log.e("advar varrav", "cannot load revmob e:"+e,e);
			}

			break;
		// Types other than ADMOB, REVMOB and MOBFOX add nothing here.
		default : Log.e("advar varrav", "cannot addBannerAd unknown adContainer:"+slot);
		}
	}

	/**
	 * Ignores all MobFox banner callbacks.
	 */
	class BannerAdListener implements com.adsdk.sdk.b_2 {
		@Override
		public void a() {
		}
		@Override
		public void a(com.adsdk.sdk.a_2 arg0, boolean arg1) {
		}
		@Override
		public void a(com.adsdk.sdk.a_2 arg0) {
		}
		@Override
		public void b(com.adsdk.sdk.a_2 arg0, boolean arg1) {
		}
		@Override
		public void b() {
		}
	}

	@Override
	public void onAdControllerChanged(AdController ctrl) {
		if(provider == ctrl) {

		}
	}

	private boolean isCached(String key) {
		boolean cached = false;

		// True only when the loader's lookup for key returns an existing regular file; a lookup
		// that throws counts as not cached.
		try {
			File file = imageLoader.d().a(key);
			cached = (file != null && file.isFile());
		} catch(Exception e) {
			Log.e("advar varrav", "in isCached e:"+e,e);
		}

		return cached;

	}

	/**
	 * PC banners prefer the PC image map and falls back to the regular one; otherwise the order is
	 * reversed. A fallback is logged. Each lookup localizes with the default-locale entry as
	 * fallback. Null selfPromoData, or no image found, leaves imageView empty.
	 */
	public void serveSelfPromoBanner(String locale, AdSelfPromoBannerPart selfPromoData, ImageView imageView) {

		if(selfPromoData != null) {

			String resourceId = null;
			if(provider.usePcBanners()) {
				if(selfPromoData.getPortPc() != null) {
					resourceId = LocaleUtils.localize(locale, selfPromoData.getPortPc(), selfPromoData.getPortPc().get(selfPromoData.getDefaultLoc()));
				} else if(selfPromoData.getPort() != null) {
					resourceId = LocaleUtils.localize(locale, selfPromoData.getPort(), selfPromoData.getPort().get(selfPromoData.getDefaultLoc()));
					Log.e("advar varrav", "while serveSelfPromoBanner cannot find PC banner"
							+ " -> get resourceId from non PC banner resourceId:"+resourceId);
				}
			} else {
				if(selfPromoData.getPort() != null) {
					resourceId = LocaleUtils.localize(locale, selfPromoData.getPort(), selfPromoData.getPort().get(selfPromoData.getDefaultLoc()));
				} else if(selfPromoData.getPortPc() != null) {
					resourceId = LocaleUtils.localize(locale, selfPromoData.getPortPc(), selfPromoData.getPortPc().get(selfPromoData.getDefaultLoc()));
					Log.e("advar varrav", "while serveSelfPromoBanner cannot find non PC banner"
							+ " -> get resourceId from PC banner resourceId:"+resourceId);
				}
			}

			if(resourceId != null) {

				// A non-zero id is set on the view directly; id 0 sends the image down the server
				// path below.
				int id = ResourceHelper.getDrawableId(activity.getApplicationContext(), resourceId, provider.getPackageName(),true);
				if(id == 0) {

					// A server value stored for this resource is reused only while isCached finds
					// its file; otherwise a new REST command is built and stored under resourceId.
					String key = provider.getServerValue(resourceId);

					if(key == null || !isCached(key)) {
						// requestCounter++ passes the old value, so the first request in the
						// process gets 0 and the next 1; package p with resource banner1 gives the
						// path resource/p?resId=banner1.
						key = RestUtils.getRestCmd("resource/" + provider.getPackageName() + "?resId=" + resourceId, 
                                provider.getServerChooser(), provider.getTrackingParams(requestCounter++));
						provider.setServerValue(resourceId, key);
					}

					try {
						// A synchronous failure here is logged and leaves imageView empty.
						imageLoader.a(key, imageView, requestOptions);
					}catch(Exception e) {
						Log.e("advar varrav", "serveSelfPromoBanner locale:"+locale+" selfPromoData:" + selfPromoData + " imageView:" + imageView +
								" e:"+e,e);
					}

				} else {
					imageView.setImageResource(id);
				}
			}
		}
	}

}
