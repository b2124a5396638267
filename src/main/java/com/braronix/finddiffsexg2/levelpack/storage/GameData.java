/*
 * Gson fills the fields through the no-arg constructor, and the three-argument constructor builds
 * the game's default. Only getters follow, so nothing here changes an instance after it is built.
 * In the default, expectedUpdateDate and newVerId stay null.
 */
package com.braronix.finddiffsexg2.levelpack.storage;

import com.brirelin.common.storage.IGameData;

import java.util.Map;

/**
 * The game's part of the server's version answer: how many levels there are and how many are
 * expected, when the next ones are expected (per locale) and the package id of a new version
 * of the game. The game's own copy is initial.
 */
public class GameData implements IGameData {
	private boolean initial;
	private int levelsCount;
	private int expectedLevelsCount;
	private Map<String, String> expectedUpdateDate;
	private String newVerId;

	/**
	 * For Gson; each field keeps its Java default until read from JSON.
	 */
	public GameData() {
	}

	public GameData(boolean initial, int levelsCount, int expectedLevelsCount) {
		this.initial = initial;
		this.levelsCount = levelsCount;
		this.expectedLevelsCount = expectedLevelsCount;
	}

	@Override
	public boolean isInitial() {
		return initial;
	}

	public int getLevelsCount() {
		return levelsCount;
	}

	public int getExpectedLevelsCount() {
		return expectedLevelsCount;
	}

	public Map<String, String> getExpectedUpdateDate() {
		return expectedUpdateDate;
	}

	public String getNewVerId() {
		return newVerId;
	}
}
