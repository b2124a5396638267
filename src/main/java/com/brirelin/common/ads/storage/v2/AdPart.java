/*
 * Gson fills the private fields through the no-arg constructor. The five-argument constructor
 * builds a part in code from an enum and stores the enum's id. The self-promo parts extend this
 * class and add their own fields.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;

/**
 * One ad source of a block as read by Gson. The type is kept as its Constants.AD_TYPE id ("am",
 * "sg", ...); an unknown id gives a null type. id is the network's unit or placement id.
 */
public class AdPart {

    /**
     * Stored raw, so an unrecognised id survives parsing; it is resolved on each getAdType call.
     */
    private String adType;
    private String subTypeId;
    private String id;
    private int weight;
    private AdPartLoc loc;

    public AdPart() {
    }

    public AdPart(Constants.AD_TYPE adType, String subTypeId, String id, int weight, AdPartLoc loc) {
        // adType must not be null, since its id is taken at once.
        this.adType = adType.getId();
        this.subTypeId = subTypeId;
        this.id = id;
        this.weight = weight;
        this.loc = loc;
    }

    public Constants.AD_TYPE getAdType() {
        return Constants.AD_TYPE.getValueById(adType);
    }

    public String getSubTypeId() {
        return subTypeId;
    }

    public String getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public AdPartLoc getLoc() {
        return loc;
    }

    @Override
    public String toString() {
        // The simple class name shows which subclass the deserializer built; loc is not printed.
        return getClass().getSimpleName() + "{" +
                "adType='" + adType + '\'' +
                ", subTypeId='" + subTypeId + '\'' +
                ", id='" + id + '\'' +
                ", weight=" + weight +
                '}';
    }
}
