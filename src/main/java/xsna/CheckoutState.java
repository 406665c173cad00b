package xsna;

import com.vk.dto.common.id.UserId;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What the checkout holds: the shop whose cart is checked out, the cart's items once loaded,
 * whether a load runs, and the error of the last load.
 */
public final class CheckoutState {
    public final UserId ownerId;

    public final List<CheckoutItem> items;

    public final boolean isLoading;

    public final Throwable error;

    public CheckoutState(UserId ownerId, List<CheckoutItem> items, boolean isLoading, Throwable error) {
        this.ownerId = ownerId;
        this.items = items;
        this.isLoading = isLoading;
        this.error = error;
    }

    /**
     * Bit i of mask set: the (i+1)-th value takes its default (no items, not loading, no error).
     */
    public CheckoutState(UserId ownerId, List<CheckoutItem> items, boolean isLoading, Throwable error, int mask, DefaultConstructorMarker marker) {
        this(ownerId, (mask & 2) != 0 ? null : items, (mask & 4) != 0 ? false : isLoading, (mask & 8) != 0 ? null : error);
    }
}
