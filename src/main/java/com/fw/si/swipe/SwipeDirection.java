/*
 * Picks which bottom corner holds the panel and which side it slides in from.
 */
package com.fw.si.swipe;

/**
 * The side the main view opens from.
 */
public enum SwipeDirection {
    LEFT,
    RIGHT
}
