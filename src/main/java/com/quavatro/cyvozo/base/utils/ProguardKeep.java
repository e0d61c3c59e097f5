package com.quavatro.cyvozo.base.utils;

/**
 * Marks a class whose names must survive shrinking (models read and written by reflection).
 */
public interface ProguardKeep {
}
