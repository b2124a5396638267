/*
 * Saved per-level state that Round, LevelPackSD and the filter read to judge whether a level is
 * finished.
 */
package com.brirelin.template.levelpack.storage;

/**
 * The saved state of one level.
 */
public interface ILevelSD
{
	boolean isFinnished();

	boolean isNotDownloaded();

	/** forgets what was found, so the level can be played again; a finished level stays finished */
	void replay();
}
