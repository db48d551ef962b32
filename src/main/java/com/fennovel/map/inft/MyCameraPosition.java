/*
 * Empty abstract type that Map.getCameraPosition returns to describe camera state.
 */
package com.fennovel.map.inft;

public abstract class MyCameraPosition {
}
