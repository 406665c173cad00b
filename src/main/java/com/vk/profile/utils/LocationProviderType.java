/*
 * Lists the location provider choices, each paired with a lowercase string title that getTitle
 * returns.
 */
package com.vk.profile.utils;

public enum LocationProviderType {
    All("all"),
    Network("network"),
    Gps("gps"),
    None("none");
    
    private final String title;

    private LocationProviderType(String str) {
        this.title = str;
    }

    public final String getTitle() {
        return this.title;
    }
}
