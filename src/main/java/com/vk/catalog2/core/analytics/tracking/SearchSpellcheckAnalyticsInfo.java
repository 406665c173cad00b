/*
 * An immutable analytics value for a click on a search spelling correction; its enum has the
 * single target Tap, so every instance built with Tap equals every other.
 */
package com.vk.catalog2.core.analytics.tracking;

public final class SearchSpellcheckAnalyticsInfo {

    public enum ClickTarget {
        Tap
    }

    public final ClickTarget clickTarget;

    public SearchSpellcheckAnalyticsInfo(ClickTarget clickTarget) {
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
        if (!(other instanceof SearchSpellcheckAnalyticsInfo)) {
            return false;
        }
        return this.clickTarget == ((SearchSpellcheckAnalyticsInfo) other).clickTarget;
    }

    @Override
    public int hashCode() {
        // A null target, allowed by the constructor, makes this throw NullPointerException.
        return this.clickTarget.hashCode();
    }

    @Override
    public String toString() {
        return "SearchSpellcheckAnalyticsInfo(clickTarget=" + this.clickTarget + ")";
    }
}
