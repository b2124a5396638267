/*
 * Read-only data filled by Gson. No hit test happens here; the class only hands out the three
 * values.
 */
package com.braronix.finddiffsexg2.levelpack.storage;

/**
 * A circle in the 720x480 reference space: a tap within r of (x, y) hits it.
 */
public class LevelItemZone {
	private float x;
	private float y;
	private float r;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getR() {
		return r;
	}
}
