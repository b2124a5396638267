/*
 * Game data that can say whether it is still in its initial state.
 */
package com.brirelin.common.storage;

public interface IGameData {
    boolean isInitial();
}
