/*
 * Turns each DiscoverCategoriesBehavior.Mode ordinal into a case number: Toolbar gives 1, Tabs
 * gives 2, and any other mode stays 0.
 */
package com.vk.discover;

public final class DiscoverModeMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[DiscoverCategoriesBehavior.Mode.values().length];


    static {
        $EnumSwitchMapping$0[DiscoverCategoriesBehavior.Mode.Toolbar.ordinal()] = 1;
        $EnumSwitchMapping$0[DiscoverCategoriesBehavior.Mode.Tabs.ordinal()] = 2;

    }
}
