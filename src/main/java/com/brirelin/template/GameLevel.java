/*
 * Base round record. The index is fixed at construction, subclasses supply the level and the
 * finished state, and the per-play flag starts false.
 */
package com.brirelin.template;

import com.brirelin.template.levelpack.storage.ILevel;

/**
 * A round of the game: its index, its level, whether it is finished, and whether it has been
 * finished or skipped in this play, which replay() clears.
 */
public abstract class GameLevel {
	private int idx;
	private boolean finishedOrSkipped;

	public GameLevel(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	public abstract ILevel getLevel();

	public abstract boolean isFinished();

	public boolean isFinishedOrSkipped() {
		return finishedOrSkipped;
	}

	public void setFinishedOrSkipped(boolean finishedOrSkipped) {
		this.finishedOrSkipped = finishedOrSkipped;
	}

	/**
	 * Clears only the per-play flag. isFinished, which subclasses compute, is not touched.
	 */
	public void replay() {
		setFinishedOrSkipped(false);
	}
}
