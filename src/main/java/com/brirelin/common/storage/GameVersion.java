/*
 * Gson-filled version answer with plain getters and setters, plus a comparison that looks only at
 * the three version codes.
 */
package com.brirelin.common.storage;

/**
 * The game server's version answer as read by Gson: version codes, the di flag and the game's
 * own data.
 */
public class GameVersion<T> {
    private int gameVersion;
    private int serverVersion;
    private int levelPacksVersion;
    private boolean di;
    private T gameData;

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public int getLevelPacksVersion() {
        return levelPacksVersion;
    }

    public void setLevelPacksVersion(int levelPacksVersion) {
        this.levelPacksVersion = levelPacksVersion;
    }

    public boolean isDi() {
        return di;
    }

    public void setDi(boolean di) {
        this.di = di;
    }

    public T getGameData() {
        return gameData;
    }

    public void setGameData(T gameData) {
        this.gameData = gameData;
    }

    /**
     * Compares the three version codes only.
     */
    public boolean isSame(GameVersion<T> other) {
        // Because di and gameData are left out, two answers with equal codes count as the same
        // even when their data differs. other must not be null.
        return gameVersion == other.gameVersion
                && serverVersion == other.serverVersion
                && levelPacksVersion == other.levelPacksVersion;
    }
}
