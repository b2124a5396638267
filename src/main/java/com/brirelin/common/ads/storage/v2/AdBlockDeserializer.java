/*
 * Gson calls deserialize for each AdBlock. The block's own fields are read by hand. Each part goes
 * back through the context with a class picked from its kind, so Gson fills the subclass fields
 * reflectively.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a block {"probability": n, "parts": [...]}. A part whose "kind" holds a
 * Constants.AD_BLOCK_TYPE id is built as that self-promo part ("banner", "dialog",
 * "interstitial", "list"); a part without a known kind is a plain AdPart.
 */
public class AdBlockDeserializer implements JsonDeserializer<AdBlock> {

    @Override
    public AdBlock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject block = json.getAsJsonObject();
        // A missing probability reads as 0.
        int probability = block.has("probability") ? block.get("probability").getAsInt() : 0;
        List<AdPart> parts = new ArrayList<AdPart>();
        // Null when the key is absent, which gives a block with an empty parts list.
        JsonArray partsJson = block.getAsJsonArray("parts");
        if (partsJson != null) {
            for (JsonElement partJson : partsJson) {
                // Each part must be a JSON object, or getAsJsonObject throws. A missing kind
                // becomes null and yields a plain AdPart.
                JsonElement kind = partJson.getAsJsonObject().get("kind");
                // The context applies the surrounding Gson's settings to the chosen class. For
                // example, a part of kind "list" gets AdSelfPromoListPart's texts as well as the
                // AdPart fields.
                parts.add(context.deserialize(partJson, partClass(kind == null ? null : kind.getAsString())));
            }
        }
        return new AdBlock(probability, parts);
    }

    private static Class<? extends AdPart> partClass(String kind) {
        Constants.AD_BLOCK_TYPE blockType = Constants.AD_BLOCK_TYPE.getValueById(kind);
        // Checked first, because switching on a null enum throws NullPointerException.
        if (blockType == null) {
            return AdPart.class;
        }
        switch (blockType) {
            case BANNER:
                return AdSelfPromoBannerPart.class;
            case DIALOG:
                return AdSelfPromoDialogPart.class;
            case INTERSTITIAL:
                return AdSelfPromoInterstitialToDialogPart.class;
            case LIST:
                return AdSelfPromoListPart.class;
            // Any other AD_BLOCK_TYPE value also yields the plain part class.
            default:
                return AdPart.class;
        }
    }
}
