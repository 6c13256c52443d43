package com.daimajia.swipe.b;

/**
 * Marker interface that adapters backing swipe items have to implement.
 */
public interface a_2 {
}
