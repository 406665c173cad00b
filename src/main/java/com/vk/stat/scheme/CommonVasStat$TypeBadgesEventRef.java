package com.vk.stat.scheme;

/** The stats' reference of a badges event: where a badge's screen was visited from. */
public final class CommonVasStat$TypeBadgesEventRef {
    public enum EventName {
        COLLECTON_ALL
    }

    private CommonVasStat$TypeBadgesEventRef() {
    }
}
