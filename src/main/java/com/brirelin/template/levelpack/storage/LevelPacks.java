/*
 * Holds the two pack lists read from level_packs.json and looks packs up by id. getAnyPack
 * searches the level packs first and falls back to the pfd packs, so an id found in both lists
 * resolves to the level pack. PFDLevelPack extends LevelPack, so a result from either list can be
 * returned as a LevelPack.
 */
package com.brirelin.template.levelpack.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * object representation of level_packs.json: the level packs and the pfd packs. pfdPacks stays
 * null when the data has none.
 */
public class LevelPacks
{
	/**
	 * Starts empty so size and getPack work on an object built with the no-arg constructor.
	 */
	private List<LevelPack>	    levelPacks = new ArrayList<LevelPack>();
	private List<PFDLevelPack>	pfdPacks;

	public LevelPacks()     {}

	public LevelPacks(List<LevelPack> levelPacks, List<PFDLevelPack> pfdPacks) {
		this.levelPacks = levelPacks;
		this.pfdPacks = pfdPacks;
	}

	public List<LevelPack> getLevelPacks()      { return levelPacks; }
	public void setLevelPacks(List<LevelPack> levelPacks) { this.levelPacks = levelPacks; }
	public List<PFDLevelPack> getPfdPacks()     { return pfdPacks; }
	public int size()                           { return levelPacks.size(); }
	/**
	 * A null pfd list counts as zero pfd packs.
	 */
	public int pfdSize()                        { return pfdPacks == null ? 0 : pfdPacks.size(); }

	/** null when no level pack has this id */
	public LevelPack getPack(String id) {
		for (LevelPack pack : levelPacks) {
			// Objects.equals lets a null id match a pack whose id is also null.
			if (java.util.Objects.equals(pack.getId(), id)) return pack;
		}
		return null;
	}

	/** null when no pfd pack has this id */
	public PFDLevelPack getPFDPack(String id) {
		if (pfdPacks != null) {
			for (PFDLevelPack pack : pfdPacks) {
				if (java.util.Objects.equals(pack.getId(), id)) return pack;
			}
		}
		return null;
	}

	/** looks in the level packs first, then in the pfd packs */
	public LevelPack getAnyPack(String id) {
		LevelPack pack = getPack(id);
		return pack != null ? pack : getPFDPack(id);
	}

	@Override
	public String toString() {
		return "LevelPacks{levelPacks=" + levelPacks + ", pfdPacks=" + pfdPacks + '}';
	}
}
