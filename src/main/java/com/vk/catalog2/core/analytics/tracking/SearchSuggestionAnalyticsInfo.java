/*
 * An immutable analytics value recording whether a search suggestion was opened or removed;
 * equality, hash and text depend only on that target.
 */
package com.vk.catalog2.core.analytics.tracking;

public final class SearchSuggestionAnalyticsInfo {

    public enum ClickTarget {
        Open,
        Remove
    }

    public final ClickTarget clickTarget;

    public SearchSuggestionAnalyticsInfo(ClickTarget clickTarget) {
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
        if (!(other instanceof SearchSuggestionAnalyticsInfo)) {
            return false;
        }
        // Identity comparison suffices because each enum constant exists once; two instances built
        // with Remove are equal.
        return this.clickTarget == ((SearchSuggestionAnalyticsInfo) other).clickTarget;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException for a null target.
        return this.clickTarget.hashCode();
    }

    @Override
    public String toString() {
        return "SearchSuggestionAnalyticsInfo(clickTarget=" + this.clickTarget + ")";
    }
}
