/*
 * Single-value enum of subscribable object types; allValues returns a fresh array.
 */
package com.vk.superapp.api.dto.widgets.actions;

public enum WebSubscribeObjectType {
    GROUP;

    public static final WebSubscribeObjectType[] allValues() {
        return new WebSubscribeObjectType[]{GROUP};
    }
}
