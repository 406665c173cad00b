/*
 * An immutable analytics value carrying one click target for music actions, from opening and
 * sharing to sleep timers and story adds; two instances are equal exactly when their targets are
 * the same constant.
 */
package com.vk.catalog2.core.analytics.tracking;

public final class MusicAnalyticsInfo {

    public enum ClickTarget {
        Open,
        Share,
        AddToMe,
        RemoveFromMe,
        OpenMusician,
        Download,
        CopyLink,
        ListenNext,
        PlayAll,
        PauseAll,
        Subscribe,
        Unsubscribe,
        Play,
        Pause,
        OpenAlbum,
        ShowSimilar,
        AddToPlaylist,
        SetSleepTimer,
        Broadcast,
        Fave,
        Unfave,
        AddToStory
    }

    public final ClickTarget clickTarget;

    public MusicAnalyticsInfo(ClickTarget clickTarget) {
        this.clickTarget = clickTarget;
    }

    public final ClickTarget getClickTarget() {
        return this.clickTarget;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MusicAnalyticsInfo)) {
            return false;
        }
        // Enum constants are singletons, so == compares targets; a null target equals another
        // null.
        return this.clickTarget == ((MusicAnalyticsInfo) other).clickTarget;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if the target is null, although the constructor accepts
        // null.
        return this.clickTarget.hashCode();
    }

    @Override
    public String toString() {
        return "MusicAnalyticsInfo(clickTarget=" + this.clickTarget + ")";
    }
}
