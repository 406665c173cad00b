/*
 * An immutable analytics value holding which of four author actions in search was clicked:
 * subscribe, unsubscribe, open or send message. Equality and hash come from the target alone.
 */
package com.vk.catalog2.core.analytics.tracking;

public final class SearchAuthorAnalyticsInfo {

    public enum ClickTarget {
        Subscribe,
        Unsubscribe,
        Open,
        SendMessage
    }

    public final ClickTarget clickTarget;

    public SearchAuthorAnalyticsInfo(ClickTarget clickTarget) {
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
        if (!(other instanceof SearchAuthorAnalyticsInfo)) {
            return false;
        }
        return this.clickTarget == ((SearchAuthorAnalyticsInfo) other).clickTarget;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException for a null target, which the constructor does not reject.
        return this.clickTarget.hashCode();
    }

    @Override
    public String toString() {
        // Prints, for example, SearchAuthorAnalyticsInfo(clickTarget=Open).
        return "SearchAuthorAnalyticsInfo(clickTarget=" + this.clickTarget + ")";
    }
}
