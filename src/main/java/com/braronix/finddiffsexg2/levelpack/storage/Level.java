/*
 * Gson fills the fields through the implicit constructor. The play state lives in the items, and
 * the two counting methods read their found flags; nothing here sets those flags.
 */
package com.braronix.finddiffsexg2.levelpack.storage;

import com.brirelin.template.levelpack.storage.ILevel;

import java.util.ArrayList;
import java.util.List;

/**
 * One round as Gson reads it from info.json: the background image, its copy with the
 * differences, the author credit and the differences themselves.
 */
public class Level implements ILevel {
	private String bg;
	private String diff;
	private String author;
	private String authorLink;
	/**
	 * Starts empty, so a level whose JSON has no items key has zero differences instead of a null
	 * list.
	 */
	private List<LevelItem> items = new ArrayList<LevelItem>();

	@Override
	public String getBg() {
		return bg;
	}

	public String getDiff() {
		return diff;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorLink() {
		return authorLink;
	}

	public List<LevelItem> getItems() {
		return items;
	}

	public int getFoundCount() {
		// Counts afresh on each call; no total is cached.
		int count = 0;
		for (LevelItem item: items) {
			if (item.isFound())
				count++;
		}
		return count;
	}

	public boolean isAllItemsFound() {
		// A level with no items counts as all found, because 0 == 0.
		return getFoundCount() == items.size();
	}
}
