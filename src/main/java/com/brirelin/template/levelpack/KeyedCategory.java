/*
 * Pairs a spinner position (getCode) with the key that filtering and storage use.
 */
package com.brirelin.template.levelpack;

/**
 * A filter category: the code is its position in the filter spinner, the key is what is stored.
 */
public interface KeyedCategory {
    int getCode();

    String getKey();
}
