/*
 * Holds a pack's info.json version and its level list, typed by whatever level class the caller
 * chooses.
 */
package com.brirelin.template.levelpack.storage;

import java.util.List;

/**
 * object representation of a pack's info.json: its version and its levels
 */
public class Levels<T>
{
	private int 	    version;
	private List<T>	    levels;

	public int getVersion()         { return version; }
	public List<T> getLevels()      { return levels; }
}
