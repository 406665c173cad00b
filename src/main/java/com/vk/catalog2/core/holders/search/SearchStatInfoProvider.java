/*
 * Builds logging info for search stat events, or null when logging should not happen. This follows
 * a three-state mode that starts as Disabled. Disabled always yields null. EnabledOnlyForLocal
 * yields info only for events flagged as local. The info carries the current screen from
 * UiTracker, the separate loggingEnabled flag, and whether the mode is local-only.
 */
package com.vk.catalog2.core.holders.search;

import com.vk.core.ui.tracking.UiTracker;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.vk.stat.scheme.SchemeStat;

public final class SearchStatInfoProvider {
    public Mode mode = Mode.Disabled;
    public boolean loggingEnabled;

    public enum Mode {
        Enabled,
        EnabledOnlyForLocal,
        Disabled
    }

    /**
     * Bit 4 of i makes z default to false. Other bits and obj are not read.
     */
    public static SearchStatsLoggingInfo buildLoggingInfoWithDefaults$default(SearchStatInfoProvider searchStatInfoProvider, SchemeStat.EventItem.Type type, String str, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = false;
        }
        return searchStatInfoProvider.buildLoggingInfo(type, str, z);
    }

    public final void enable() {
        this.mode = Mode.Enabled;
    }

    public final void enableOnlyForLocal() {
        this.mode = Mode.EnabledOnlyForLocal;
    }

    public final void disable() {
        this.mode = Mode.Disabled;
    }

    public final boolean isEnabled() {
        int ordinal = this.mode.ordinal();
        // Ordinals 0 and 1 are Enabled and EnabledOnlyForLocal, so only Disabled gives false.
        return ordinal == 0 || ordinal == 1;
    }

    /** The info of an event that is not a local one. */
    public final SearchStatsLoggingInfo buildLoggingInfo(SchemeStat.EventItem.Type type, String str) {
        return buildLoggingInfo(type, str, false);
    }

    public final SearchStatsLoggingInfo buildLoggingInfo(SchemeStat.EventItem.Type type, String str, boolean z) {
        if (this.mode == Mode.Disabled) {
            return null;
        }
        if (this.mode == Mode.EnabledOnlyForLocal && !z) {
            return null;
        }
        // The final argument is true only in local-only mode. loggingEnabled is passed as set,
        // independent of the mode.
        return new SearchStatsLoggingInfo(null, 0, type, 0L, str, UiTracker.INSTANCE.currentScreen(), this.loggingEnabled, this.mode == Mode.EnabledOnlyForLocal);
    }

    public final void setLoggingEnabled(boolean z) {
        this.loggingEnabled = z;
    }
}
