package com.vk.im.ui.components;

/**
 * A screen that owns the messenger's components and hands them its lifecycle.
 */
public interface ComponentOwner {
}
