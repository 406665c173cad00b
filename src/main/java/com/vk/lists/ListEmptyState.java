package com.vk.lists;

/** How a paginated list tells that it holds nothing to show. */
public final class ListEmptyState {
    private ListEmptyState() {
    }

    public interface Checker {
        boolean isEmpty();
    }
}
