package com.vk.navigation;

/**
 * A screen that handles the back press itself; returns true when it consumed it.
 */
public interface BackHandler {
    boolean onBackPressed();
}
