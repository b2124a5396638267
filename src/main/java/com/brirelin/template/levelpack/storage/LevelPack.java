/*
 * Holds a level pack's metadata in private fields read back only through getters, with toString
 * rendering every field as name=value pairs.
 */
package com.brirelin.template.levelpack.storage;

import java.util.Map;

/**
 * object representation of a level pack's meta data
 */
public class LevelPack
{
	private String	    id;
	/**
	 * Exposed through getStarThreshold despite the field's spelling, while toString prints it
	 * under the field's own spelling.
	 */
	private int 	    starTreshold;
	private int 	    levelCount;
	/**
	 * Drives isUnderConstruction, so the default value 0 marks a pack as under construction.
	 */
	private int 	    version;

	private String	    desc;
	private String	    category;
	private String	    restrict;
	private String	    weight;
	private String	    icon;
	/**
	 * getTitle hands out this same map reference, so changes a caller makes to it show up here.
	 */
	private Map<String, String> title;

	private boolean	embedded;
	private boolean	deprecate;
	private boolean terminate;

	public LevelPack()                     {}

	public LevelPack(final String id)      {}

	/** getters */
	public String getId()           { return id; }
	public String getDesc()         { return desc; }
	public int getLevelCount()      { return levelCount; }
	public int getStarThreshold()   { return starTreshold; }
	public int getVersion()         { return version; }
	/**
	 * Any version below 1 counts as under construction; for example, version 0 gives true and
	 * version 1 gives false.
	 */
	public boolean isUnderConstruction()   { return version < 1; }
	public String getCategory()     { return category; }
	public String getRestrict()     { return restrict; }
	public String getWeight()       { return weight; }
	public String getIcon()         { return icon; }
	public Map<String, String> getTitle() { return title; }
	public boolean isEmbedded()     { return embedded; }
	public boolean isDeprecate()    { return deprecate; }
	public boolean isTerminate()    { return terminate; }

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null one prints as 'null', and title
		// uses the map's own toString.
		return "LevelPack{" +
			"id='" + id + '\'' +
			", starTreshold=" + starTreshold +
			", levelCount=" + levelCount +
			", version=" + version +
			", desc='" + desc + '\'' +
			", category='" + category + '\'' +
			", restrict='" + restrict + '\'' +
			", weight='" + weight + '\'' +
			", icon='" + icon + '\'' +
			", title=" + title +
			", embedded=" + embedded +
			", deprecate=" + deprecate +
			", terminate=" + terminate +
			'}';
	}
}
