/*
 * Immutable value object holding a list of items with its cause, menu column count, optional
 * scroll target and two scroll flags. A second constructor fills defaults chosen by a bitmask.
 * equals, hashCode and toString all cover the same six fields.
 */
package com.vk.superapp.dto;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import shared.ListItem;

public final class ListData {

    /**
     * List of items to display
     */
    public final List<ListItem> items;

    /**
     * Reason for generating current state
     */
    public final Cause cause;

    /**
     * Column count for menu rendering
     */
    public final int menuColumnCount;

    /**
     * Null means no scroll target, which is also the default the masked constructor applies.
     */
    public final Integer scrollToPosition;

    public final boolean snapToCenter;

    public final boolean canScroll;

    /**
     * The list is cast and stored as given, not copied, so later changes made by the caller show
     * through items.
     */
    public ListData(List<? extends ListItem> list, Cause cause, int i, Integer num, boolean z, boolean z2) {
        this.items = (List<ListItem>) list;
        this.cause = cause;
        this.menuColumnCount = i;
        this.scrollToPosition = num;
        this.snapToCenter = z;
        this.canScroll = z2;
    }

    /**
     * Bit 8 forces scrollToPosition to null, bit 16 forces snapToCenter to false, and bit 32
     * forces canScroll to true; the first three arguments are always taken as passed. Example:
     * mask 40 (8|32) gives a null position, z for snapping and true for canScroll.
     */
    public ListData(List list, Cause cause, int i, Integer num, boolean z, boolean z2, int i2, DefaultConstructorMarker marker) {
        this(list, cause, i, (i2 & 8) != 0 ? null : num, (i2 & 16) != 0 ? false : z, (i2 & 32) != 0 ? true : z2);
    }

    public final boolean getCanScroll() {
        return this.canScroll;
    }

    public final Cause getCause() {
        return this.cause;
    }

    public final List<ListItem> getItems() {
        return this.items;
    }

    public final int getMenuColumnCount() {
        return this.menuColumnCount;
    }

    public final Integer getScrollToPosition() {
        return this.scrollToPosition;
    }

    public final boolean getSnapToCenter() {
        return this.snapToCenter;
    }

    public enum Cause {
        NETWORK_UPDATE(),
        DEFAULT(),
        UNKNOWN(),
        CACHE();

        Cause() {
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final Cause[] allValues() {
            return new Cause[]{NETWORK_UPDATE, DEFAULT, UNKNOWN, CACHE};
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListData)) {
            return false;
        }
        ListData listData = (ListData) obj;
        // cause is compared by identity, which is valid for enum constants; Intrinsics.areEqual
        // handles a null scrollToPosition.
        return Intrinsics.areEqual(this.items, listData.items) && this.cause == listData.cause && this.menuColumnCount == listData.menuColumnCount && Intrinsics.areEqual(this.scrollToPosition, listData.scrollToPosition) && this.snapToCenter == listData.snapToCenter && this.canScroll == listData.canScroll;
    }

    @Override
    public int hashCode() {
        // items and cause are dereferenced directly, so a null in either throws here.
        int hashCode = ((((this.items.hashCode() * 31) + this.cause.hashCode()) * 31) + Integer.hashCode(this.menuColumnCount)) * 31;
        Integer num = this.scrollToPosition;
        // A null scrollToPosition adds 0; each boolean adds 1 or 0.
        return ((((hashCode + (num == null ? 0 : num.hashCode())) * 31) + (this.snapToCenter ? 1 : 0)) * 31) + (this.canScroll ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ListData(items=" + this.items + ", cause=" + this.cause + ", menuColumnCount=" + this.menuColumnCount + ", scrollToPosition=" + this.scrollToPosition + ", snapToCenter=" + this.snapToCenter + ", canScroll=" + this.canScroll + ")";
    }
}
