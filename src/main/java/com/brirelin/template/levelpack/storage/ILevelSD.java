package com.brirelin.template.levelpack.storage;

/**
 * The saved state of one level.
 */
public interface ILevelSD
{
	boolean isFinnished();

	boolean isNotDownloaded();
}
