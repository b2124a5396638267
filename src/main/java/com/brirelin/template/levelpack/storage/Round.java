/*
 * Joins a level's data, its folder and its saved state under one GameLevel index. Finished checks
 * and replay both go through the saved state.
 */
package com.brirelin.template.levelpack.storage;

import com.brirelin.template.GameLevel;

import java.io.File;

/**
 * A level with its saved state. levelPackDir is null for levels read from the assets and is the
 * level's folder for downloaded ones.
 */
public class Round<L extends ILevel, LSD extends ILevelSD> extends GameLevel
{
	private L	    level;
	private File	levelPackDir;
	private LSD	    levelSD;

	public Round(int idx, L level, File levelPackDir, LSD levelSD) {
		super(idx);
		this.level = level;
		this.levelPackDir = levelPackDir;
		this.levelSD = levelSD;
	}

	@Override
	public L getLevel()             { return level; }
	public LSD getLevelSD()         { return levelSD; }
	public File getLevelPackDir()   { return levelPackDir; }
	/**
	 * Only downloaded levels have a folder, so a non-null levelPackDir marks a level that was not
	 * read from the assets.
	 */
	public boolean isExternal()     { return levelPackDir != null; }

	@Override
	public boolean isFinished()     { return levelSD.isFinnished(); }

	/**
	 * Both sides are reset: GameLevel's own state through super first, then the saved state.
	 */
	@Override
	public void replay()            { super.replay(); levelSD.replay(); }
}
