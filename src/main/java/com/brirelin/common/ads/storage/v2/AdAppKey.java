/*
 * Holds a pair of string keys set once through the two-argument constructor; the empty constructor
 * leaves both null, and toString prints both quoted.
 */
package com.brirelin.common.ads.storage.v2;

public class AdAppKey {

    private String key;
    private String key2;

    public AdAppKey() {
    }

    public AdAppKey(String key, String key2) {
        this.key = key;
        this.key2 = key2;
    }

    public String getKey() {
        return key;
    }

    public String getKey2() {
        return key2;
    }

    @Override
    public String toString() {
        return "AdAppKey{" +
                "key='" + key + '\'' +
                ", key2='" + key2 + '\'' +
                '}';
    }
}
