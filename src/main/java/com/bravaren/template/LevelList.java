/*
 * getLevels hands out the backing list itself, so callers fill or change it in place.
 */
package com.bravaren.template;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of a game, filled by the game screen through getLevels().
 */
public class LevelList<T> {
	private List<T> levels = new ArrayList<T>();

	/**
	 * null when there is no level at this index.
	 */
	public T getLevel(int index) {
		// With 3 levels, indexes 0 to 2 return a level, while 3 or -1 return null instead of
		// throwing.
		return index >= 0 && index < levels.size() ? levels.get(index) : null;
	}

	public List<T> getLevels() {
		return levels;
	}
}
