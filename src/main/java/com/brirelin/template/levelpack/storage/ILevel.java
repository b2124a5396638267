package com.brirelin.template.levelpack.storage;

/**
 * A level as read from a pack's info.json.
 */
public interface ILevel
{
	/** the name of the level's background image */
	String getBg();
}
