package com.brirelin.template.levelpack.storage;

/**
 * A level pack kept in the separate pfdPacks list of level_packs.json; same meta data as LevelPack.
 */
public class PFDLevelPack extends LevelPack
{
}
