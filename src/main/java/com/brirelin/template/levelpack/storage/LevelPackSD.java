/*
 * Stores saved level states keyed by level index and derives pack figures from them: the finished
 * count, completion against a given level count, and averaged progress.
 */
package com.brirelin.template.levelpack.storage;

import com.brirelin.template.levelpack.ProgressRule;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved state of a level pack: each level's saved state by the level's index.
 */
public class LevelPackSD<T extends ILevelSD>
{
	/**
	 * Only levels with a saved state appear here; unsaved levels count neither as finished nor in
	 * the progress mean.
	 */
	private Map<Integer, T>	    levels = new HashMap<Integer, T>();

	/** the saved state of level idx, or defaultSD when none is saved */
	public T getLevelSD(int idx, T defaultSD) {
		T levelSD = levels.get(idx);
		return levelSD != null ? levelSD : defaultSD;
	}

	public void setLevelSD(int idx, T levelSD) {
		levels.put(idx, levelSD);
	}

	public int getFinnishedCount() {
		int count = 0;
		for (T levelSD : levels.values()) {
			if (levelSD.isFinnished()) count++;
		}
		return count;
	}

	/** true when at least levelCount levels are finished */
	public boolean isCompleted(int levelCount) {
		// Counts saved levels only; e.g. with levelCount 4 and 3 saved finished levels the result
		// is false.
		return getFinnishedCount() >= levelCount;
	}

	/** the mean of the saved levels' progress by the rule, 0 with none saved */
	public float getProgress(ProgressRule<T> rule) {
		if (levels.isEmpty()) return 0;
		float sum = 0;
		for (T levelSD : levels.values()) {
			sum += rule.getProgress(levelSD);
		}
		// E.g. saved progress values 1, 0.5 and 0 give 1.5 / 3 = 0.5; unsaved levels do not lower
		// the mean.
		return sum / levels.size();
	}
}
