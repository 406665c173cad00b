/*
 * Pairs each of four location provider kinds with a lowercase string title, which getTitle
 * returns. allValues builds a new array in declaration order.
 */
package com.vk.profile.address;

public enum LocationProviderType {
    All("all"),
    Network("network"),
    Gps("gps"),
    None("none");

    private final String title;

    LocationProviderType(String title) {
        this.title = title;
    }

    public static final LocationProviderType[] allValues() {
        return new LocationProviderType[]{All, Network, Gps, None};
    }

    public final String getTitle() {
        return this.title;
    }
}
