/*
 * Keeps a random UUID in a private preferences file named uuid, so every generate call after the
 * first returns the same string.
 */
package com.brirelin.template.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's uuid: made on the first call and kept in its own preferences after that.
 */
public class UuidHelper {
	private SharedPreferences prefs;

	public UuidHelper(Context context) {
		prefs = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
	}

	public String generate() {
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the value is stored before it is returned.
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
