/*
 * Parses one config with every kind of part through Gson with AdBlockDeserializer registered. It
 * checks that each block key maps to its placement and that each part becomes the expected AdPart
 * subclass. Server list, app keys, weights, locale filters, sub types and localized texts must
 * survive parsing. A part of unknown type and kind must parse as a plain AdPart with no type.
 */
package com.brirelin.common.ads.storage.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brirelin.common.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.Test;

public class AdBlockDeserializerTest {

    private static final String CONFIG = "{version:3,"
            + "adVarServers:[{ip:'127.0.0.1',port:'8765',name:'/ads/',weight:1}],"
            + "appKeys:{cb:{key:'k1',key2:'k2'}},"
            + "blocks:{"
            + "ws_b:{probability:70,parts:["
            + "{adType:'sg',kind:'banner',id:'b1',weight:5,packageId:'com.example.a',reward:50,defaultLoc:'en',port:{en:'banner_en.png'}},"
            + "{adType:'am',id:'unit/1',weight:3,loc:{locType:'out',locs:['ru']}}]},"
            + "ws_i:{probability:100,parts:["
            + "{adType:'cb',subTypeId:'interstitial',weight:2},"
            + "{adType:'sg',kind:'interstitial',weight:1,where:'ep_td'}]},"
            + "ep_td:{probability:100,parts:["
            + "{adType:'sg',kind:'dialog',packageId:'com.example.b',reward:20,defaultLoc:'en',icon:{en:'icon.png'},"
            + "defaultTitle:'Get %d coins',titleNR:{en:'Try it'},defaultBodyNoReward:'A game'}]},"
            + "cfa_li:{probability:100,parts:["
            + "{adType:'sg',kind:'list',packageId:'com.example.c',reward:30,titleLoc:{en:'App C'},defaultBody:'Install C'},"
            + "{adType:'xx',kind:'unknown',id:'odd'}]}}}";

    @Test
    public void buildsEachKindOfPart() {
        Gson gson = new GsonBuilder().registerTypeAdapter(AdBlock.class, new AdBlockDeserializer()).create();
        AdVarData data = gson.fromJson(CONFIG, AdVarData.class);
        assertEquals(3, data.getVersion());
        assertEquals("/ads/", data.getAdVarServers().get(0).getName());
        assertEquals("k2", data.getAppKey(Constants.AD_TYPE.CHARTBOOST).getKey2());
        // A placement with no block in the config gives null rather than an empty block.
        assertNull(data.getAdBlock(Constants.AD_WHERE.LEVEL_PACKS_LIST_BANNER));

        // banner block: a self-promo banner and a plain network part with its locale filter
        AdBlock banners = data.getAdBlock(Constants.AD_WHERE.GAME_WIN_SCREEN_BANNER);
        assertEquals(70, banners.getProbability());
        // "sg" with kind "banner" must become AdSelfPromoBannerPart. The cast fails the test
        // otherwise.
        AdSelfPromoBannerPart banner = (AdSelfPromoBannerPart) banners.getParts().get(0);
        assertSame(Constants.AD_TYPE.SELF_GAME, banner.getAdType());
        assertEquals("com.example.a", banner.getPackageId());
        assertEquals(50, banner.getReward());
        assertEquals("banner_en.png", banner.getPort().get(banner.getDefaultLoc()));
        AdPart admob = banners.getParts().get(1);
        // A network part stays the base class, with only its locale filter added.
        assertSame(AdPart.class, admob.getClass());
        assertEquals("out", admob.getLoc().getLocType());
        // Looked up by type with no sub type, which matches the "am" part.
        assertEquals("unit/1", banners.getAdPart(Constants.AD_TYPE.ADMOB, null).getId());
        assertEquals(3, admob.getWeight());

        // interstitial block: a network part with its sub type, and one that leads to a dialog
        AdBlock interstitials = data.getAdBlock(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL);
        assertEquals("interstitial", interstitials.getAdPart(Constants.AD_TYPE.CHARTBOOST, "interstitial").getSubTypeId());
        // The sub type must match as well, so "moreApps" finds no part.
        assertNull(interstitials.getAdPart(Constants.AD_TYPE.CHARTBOOST, "moreApps"));
        AdSelfPromoInterstitialToDialogPart toDialog = (AdSelfPromoInterstitialToDialogPart) interstitials.getParts().get(1);
        // The "where" string "ep_td" is resolved to the END_PACK_TEXT_DIALOG placement.
        assertSame(Constants.AD_WHERE.END_PACK_TEXT_DIALOG, toDialog.getWhere());

        // dialog block
        AdSelfPromoDialogPart dialog = (AdSelfPromoDialogPart) data.getAdBlock(Constants.AD_WHERE.END_PACK_TEXT_DIALOG).getParts().get(0);
        assertEquals("com.example.b", dialog.getPackageId());
        assertEquals("icon.png", dialog.getIcon().get("en"));
        assertEquals("Get %d coins", dialog.getDefaultTitle());
        assertEquals("Try it", dialog.getTitleNR().get("en"));
        assertEquals("A game", dialog.getDefaultBodyNoReward());

        // list block, and a part of unknown kind and type stays a plain part with no type
        List<AdPart> list = data.getAdBlock(Constants.AD_WHERE.COINS_FOR_APPS_LIST).getParts();
        AdSelfPromoListPart app = (AdSelfPromoListPart) list.get(0);
        assertEquals("com.example.c", app.getPackageId());
        assertEquals(30, app.getReward());
        assertEquals("App C", app.getTitleLoc().get("en"));
        assertEquals("Install C", app.getDefaultBody());
        assertSame(AdPart.class, list.get(1).getClass());
        // Type "xx" maps to no AD_TYPE, so the type is null. The weight is absent, so it is 0.
        assertNull(list.get(1).getAdType());
        assertEquals(0, list.get(1).getWeight());
    }
}
