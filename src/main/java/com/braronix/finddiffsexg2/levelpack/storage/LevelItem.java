/*
 * The JSON fields have no setters, so only Gson fills them. init should run before getIdx or
 * isFound are used, since both otherwise read 0 and false.
 */
package com.braronix.finddiffsexg2.levelpack.storage;

import java.util.List;

/**
 * A difference: where its mark goes (x, y in the 720x480 reference space), which mark it gets
 * (0-3) and the zones a tap must hit. Its index and found flag are set while playing, not read
 * from JSON.
 */
public class LevelItem {
	private float x;
	private float y;
	private int markType;
	/**
	 * Null when the JSON has no zones key, because unlike Level's items it has no initializer.
	 */
	private List<LevelItemZone> zones;

	/**
	 * transient makes Gson skip these fields both when reading and when writing.
	 */
	private transient int idx;
	private transient boolean found;

	public void init(int idx, boolean found) {
		this.idx = idx;
		this.found = found;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getMarkType() {
		return markType;
	}

	public List<LevelItemZone> getZones() {
		return zones;
	}

	public int getIdx() {
		return idx;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
