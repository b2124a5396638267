/*
 * Only setDifferenceFound and replay change it. Both progress and finishing are derived from the
 * found list against itemsCount, which is fixed when the object is built.
 */
package com.braronix.finddiffsexg2.levelpack.storage;

import com.brirelin.template.levelpack.storage.ILevelSD;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved progress of one level as Gson keeps it: the indexes of the differences found, out of
 * how many. Finding the last one finishes the level.
 */
public class LevelSD implements ILevelSD {
	/**
	 * Each index is kept once, so the list size equals the number of distinct differences found.
	 */
	private List<Integer> found = new ArrayList<Integer>();
	private int itemsCount;
	private boolean finnished;
	private boolean notDownloaded;

	/**
	 * For Gson; itemsCount stays 0 until read.
	 */
	public LevelSD() {
	}

	public LevelSD(int itemsCount, boolean notDownloaded) {
		this.itemsCount = itemsCount;
		this.notDownloaded = notDownloaded;
	}

	public boolean isDifferenceFound(int idx) {
		return found.contains(idx);
	}

	public void setDifferenceFound(int idx) {
		if (!found.contains(idx))
			found.add(idx);
		// With 5 differences and 4 found, adding an index already present changes nothing, while
		// adding a new one gives 5 >= 5 and finishes the level. A count of 0 finishes on the first
		// call.
		if (found.size() >= itemsCount)
			finnished = true;
	}

	/**
	 * The share of the differences found, from 0 to 1.
	 */
	public float getProgress() {
		// 3 found of 8 gives 0.375; a count of 0 gives 0 instead of dividing by zero.
		return itemsCount == 0 ? 0 : found.size() / (float)itemsCount;
	}

	@Override
	public boolean isFinnished() {
		return finnished;
	}

	@Override
	public boolean isNotDownloaded() {
		return notDownloaded;
	}

	@Override
	public void replay() {
		// Only the found list is emptied. finnished stays true, so a replayed level still counts
		// as finished while its progress starts over at 0.
		found.clear();
	}
}
