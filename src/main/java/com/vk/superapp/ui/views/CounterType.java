/*
 * Two counter display modes; FintechScrollView passes WITH_PLUS when binding item badges.
 */
package com.vk.superapp.ui.views;

public enum CounterType {
    WITH_PLUS,
    DEFAULT
}
