/*
 * Not changed after construction. getAdPart searches the parts in list order, so earlier parts win
 * when several match.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;

import java.util.List;

/**
 * The parts of one placement and the probability (0..100) that the placement shows any of them.
 * Built by AdBlockDeserializer.
 */
public class AdBlock {

    private int probability;
    private List<AdPart> parts;

    public AdBlock(int probability, List<AdPart> parts) {
        this.probability = probability;
        this.parts = parts;
    }

    public int getProbability() {
        return probability;
    }

    public List<AdPart> getParts() {
        return parts;
    }

    /**
     * The first part of the given type; a non-null variant must also match its sub type id.
     */
    public AdPart getAdPart(Constants.AD_TYPE type, String variant) {
        // parts must not be null; a block built by the deserializer always has a list, possibly
        // empty.
        for (AdPart part : parts) {
            // Given two parts of the same type with sub types "x" then "y", variant "y" returns
            // the second and a null variant the first. A part with a null sub type matches only a
            // null variant.
            if (part.getAdType() == type && (variant == null || variant.equals(part.getSubTypeId()))) {
                return part;
            }
        }
        // No match, or an empty list, gives null.
        return null;
    }
}
