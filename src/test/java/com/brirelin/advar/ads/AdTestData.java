/*
 * Reads the stub server's ad config for this app. Tests can change its version and blocks, then
 * put the result in force with use. use does what a fetched config does: it parses the JSON with
 * AdBlockDeserializer registered and hands both the JSON and the parsed data to the manager.
 */
package com.brirelin.advar.ads;

import com.brirelin.common.ads.storage.v2.AdBlock;
import com.brirelin.common.ads.storage.v2.AdBlockDeserializer;
import com.brirelin.common.ads.storage.v2.AdVarData;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test support: the ad server stand-in's config (stubs/data/ads/config), and a way to put a
 * changed copy of it in force as the ad server's answer would.
 */
final class AdTestData {

    private AdTestData() {
    }

    static JsonObject config() throws IOException {
        // The file is named after the app id, in the folder the stub server serves configs from.
        // Each call reads the file again, so callers get a fresh object they may change.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads/config/com.braronix.finddiffsexg2")), "UTF-8")).getAsJsonObject();
    }

    /** The stand-in's config as a newer version whose blocks are only the given ones (JSON). */
    static JsonObject configWithBlocks(String blocks) throws IOException {
        JsonObject config = config();
        // 100 is above the version 2 the server answers, so this config counts as newer than the
        // fetched one.
        config.addProperty("version", 100);
        // Replaces all of the file's blocks. Any placement not given here has no block.
        config.add("blocks", JsonParser.parseString(blocks));
        return config;
    }

    /** Makes the config the ad manager's server data, as a fetched config does. */
    static void use(AdController ads, JsonObject config) {
        String json = config.toString();
        ((AdManager) ads).setServerAdVarData(json, new GsonBuilder().registerTypeAdapter(AdBlock.class, new AdBlockDeserializer()).create().fromJson(json, AdVarData.class));
    }
}
