/*
 * Maps one level's saved state to a fraction that pack progress averages.
 */
package com.brirelin.template.levelpack;

/**
 * Tells how far a level's saved state counts toward its pack's progress, from 0 to 1.
 */
public interface ProgressRule<T> {
    float getProgress(T levelSD);
}
