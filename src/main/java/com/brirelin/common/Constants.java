/*
 * Groups shared constants: a log tag and several enums, most of which pair each value with a short
 * string id and offer a static lookup from that id. The two lookups named getValue ignore case and
 * fall back to a default the caller supplies. The three named getValueById compare ids exactly and
 * return null when nothing matches.
 */
package com.brirelin.common;

public interface Constants {

    public static final String LOG_TAG = "acme_cmn";

    static public enum IngamePromoDlgType {
        NONE            ("none"),
        ANCLIX          ("anclix"),
        ADVAR           ("advar");

        String id;

        private IngamePromoDlgType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * A linear scan over values(); a null or unknown idStr never matches, so getValue("ADVAR",
         * NONE) returns ADVAR and getValue("xyz", NONE) returns NONE.
         */
        public static IngamePromoDlgType getValue(String idStr, IngamePromoDlgType defaultValue) {
            for (IngamePromoDlgType exValue : IngamePromoDlgType.values()) {
                if (exValue.getId().equalsIgnoreCase(idStr)) {
                    return exValue;
                }
            }
            return defaultValue;
        }
    }

    static public enum AppsForCoinsListType {
        ANCLIX          ("anclix"),
        ADVAR           ("advar");

        String id;

        private AppsForCoinsListType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Matches the same way as IngamePromoDlgType.getValue: case is ignored, so "Anclix" gives
         * ANCLIX, and without a match the given default is returned.
         */
        public static AppsForCoinsListType getValue(String idStr, AppsForCoinsListType defaultValue) {
            for (AppsForCoinsListType value : AppsForCoinsListType.values()) {
                if (value.getId().equalsIgnoreCase(idStr)) {
                    return value;
                }
            }
            return defaultValue;
        }
    }

    static public enum NOT_REWARDABLE_PROCESS {
        SKIP,
        DEVIDE,
        USE_AS_IS;
    }

    /**
     * Each value has a two-letter id and a flag for whether it needs the network; only SITE and
     * SELF_GAME are marked as working without it.
     */
    static public enum AD_TYPE {
        SITE            ("si", false),
        SELF_GAME		("sg", false),
        ADMOB           ("am", true), // require network
        FLURRY          ("fl", true), // require network
        TAPJOY          ("tj", true), // require network
        LEADBOLT        ("lb", true), // require network
        APPFLOOD        ("af", true), // require network
        INMOBI          ("im", true), // require network
        VUNGLE          ("vu", true), // require network
        CHARTBOOST      ("cb", true), // require network
        REVMOB          ("rm", true), // require network
        MOBFOX          ("mf", true), // require network
        MOPUB           ("mp", true), // require network
        MOBCLIX         ("mc", true), // require network
        ADBUDDIZ        ("ab", true), // require network
        STARTAPP        ("sa", true), // require network
        ;

        String id;
        boolean requiredOnline;

        private AD_TYPE(String id, boolean onlineRequired) {
            this.id = id;
            this.requiredOnline = onlineRequired;
        }

        public String getId() {
            return id;
        }

        public boolean isRequiredOnline() {
            return requiredOnline;
        }

        /**
         * Exact, case-sensitive match: "am" gives ADMOB but "AM" gives null, so callers must
         * handle null for unknown or null ids.
         */
        public static AD_TYPE getValueById(String id) {
            for (AD_TYPE e : AD_TYPE.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }

    static public enum AD_BLOCK_TYPE {
        INTERSTITIAL    ("interstitial"),
        BANNER          ("banner"),
        DIALOG          ("dialog"),
        LIST            ("list");

        String id;

        private AD_BLOCK_TYPE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Uses the same exact match as AD_TYPE.getValueById: "banner" gives BANNER, but "Banner"
         * gives null.
         */
        public static AD_BLOCK_TYPE getValueById(String id) {
            for (AD_BLOCK_TYPE e : AD_BLOCK_TYPE.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }

    static public enum AD_WHERE {
        LEVEL_PACKS_LIST_BANNER ("pl_b"),
        GAME_WIN_SCREEN_BANNER  ("ws_b"),
        GAME_WIN_SCREEN_INTERSTITIAL    ("ws_i"),
        GAME_DEFAULT_BANNER     ("def_b"),
        IN_GAME_TEXT_DIALOG     ("ig_td"),
        END_PACK_TEXT_DIALOG    ("ep_td"),
        EXIT_GAME_TEXT_DIALOG   ("eg_td"),
        COINS_FOR_APPS_LIST     ("cfa_li"),
        MAIN_MENU_NOTICE        ("mm_no"),
        NEW_VER_NOTICE          ("nv_no");

        String id;

        private AD_WHERE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Ids are matched exactly: getValueById("ws_i") returns GAME_WIN_SCREEN_INTERSTITIAL, and
         * anything unmatched, including null, returns null.
         */
        public static AD_WHERE getValueById(String id) {
            for (AD_WHERE e : AD_WHERE.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }
}
