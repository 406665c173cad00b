/*
 * Holds one snapshot of the newsfeed screen state: the item list, nextFrom, the list id, a loading
 * phase, the hasMore and isCached flags, and the selected NewsfeedList. All fields are final, so a
 * change means making a new instance through copy or copy$default. equals and hashCode cover every
 * field, so two snapshots with the same contents count as equal. EMPTY is one shared starting
 * value, returned by both emptyState and Companion.getEmpty.
 */
package com.vk.newsfeed.impl.presentation.newsfeed;

import com.vk.newsfeed.api.data.NewsfeedList;

import java.util.Collections;
import java.util.List;

import common.ViewState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import xsna.NewsfeedHolderUiDto;

public final class NewsfeedState implements ViewState {
    public static final Companion Companion = new Companion(null);
    /**
     * The shared start state: no items, null nextFrom, listId 0, IDLE, both flags false and no
     * NewsfeedList.
     */
    public static final NewsfeedState EMPTY = new NewsfeedState(Collections.emptyList(), null, 0, LoadingState.IDLE, false, false, null);

    public final List<NewsfeedHolderUiDto> items;
    public final String nextFrom;
    public final int listId;
    public final LoadingState loadingState;
    public final boolean hasMore;
    public final boolean isCached;
    public final NewsfeedList newsfeedList;

    public NewsfeedState(List<? extends NewsfeedHolderUiDto> items, String nextFrom, int listId, LoadingState loadingState, boolean hasMore, boolean isCached, NewsfeedList newsfeedList) {
        // The list reference is stored as passed, with no copy, so the caller must not change it
        // afterwards. It must also be non-null, because hashCode and toString dereference it.
        this.items = (List<NewsfeedHolderUiDto>) items;
        this.nextFrom = nextFrom;
        this.listId = listId;
        this.loadingState = loadingState;
        this.hasMore = hasMore;
        this.isCached = isCached;
        this.newsfeedList = newsfeedList;
    }

    public static final NewsfeedState emptyState() {
        return EMPTY;
    }

    public final NewsfeedState copy(List<? extends NewsfeedHolderUiDto> items, String nextFrom, int listId, LoadingState loadingState, boolean hasMore, boolean isCached, NewsfeedList newsfeedList) {
        return new NewsfeedState(items, nextFrom, listId, loadingState, hasMore, isCached, newsfeedList);
    }

    /**
     * Each set mask bit keeps the current field and ignores the argument: 1 items, 2 nextFrom, 4
     * listId, 8 loadingState, 16 hasMore, 32 isCached, 64 newsfeedList. For example, mask 119 (127
     * minus 8) keeps everything except loadingState. The marker argument is ignored.
     */
    public static /* synthetic */ NewsfeedState copy$default(NewsfeedState state, List items, String nextFrom, int listId, LoadingState loadingState, boolean hasMore, boolean isCached, NewsfeedList newsfeedList, int mask, Object marker) {
        return state.copy((mask & 1) != 0 ? state.items : items, (mask & 2) != 0 ? state.nextFrom : nextFrom, (mask & 4) != 0 ? state.listId : listId, (mask & 8) != 0 ? state.loadingState : loadingState, (mask & 16) != 0 ? state.hasMore : hasMore, (mask & 32) != 0 ? state.isCached : isCached, (mask & 64) != 0 ? state.newsfeedList : newsfeedList);
    }

    public final List<NewsfeedHolderUiDto> getItems() {
        return this.items;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NewsfeedState)) {
            return false;
        }
        NewsfeedState state = (NewsfeedState) other;
        // Intrinsics.areEqual compares null-safely, so two null nextFrom or newsfeedList values
        // count as equal.
        if (!Intrinsics.areEqual(this.items, state.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nextFrom, state.nextFrom)) {
            return false;
        }
        if (this.listId != state.listId) {
            return false;
        }
        if (this.loadingState != state.loadingState) {
            return false;
        }
        if (this.hasMore != state.hasMore) {
            return false;
        }
        if (this.isCached != state.isCached) {
            return false;
        }
        if (!Intrinsics.areEqual(this.newsfeedList, state.newsfeedList)) {
            return false;
        }
        return true;
    }

    public final int getListId() {
        return this.listId;
    }

    public final LoadingState getLoadingState() {
        return this.loadingState;
    }

    public final String getNextFrom() {
        return this.nextFrom;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, using the usual multiply-by-31 step.
        // Null nextFrom and newsfeedList contribute 0, and the booleans contribute 1 or 0.
        int result = this.items.hashCode() * 31;
        String nextFrom = this.nextFrom;
        result = (((result + (nextFrom == null ? 0 : nextFrom.hashCode())) * 31 + Integer.hashCode(this.listId)) * 31 + this.loadingState.hashCode()) * 31;
        result = (result + (this.hasMore ? 1 : 0)) * 31;
        result = (result + (this.isCached ? 1 : 0)) * 31;
        NewsfeedList newsfeedList = this.newsfeedList;
        return result + (newsfeedList != null ? newsfeedList.hashCode() : 0);
    }

    public final NewsfeedList getNewsfeedList() {
        return this.newsfeedList;
    }

    public final boolean isCached() {
        return this.isCached;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    @Override
    public String toString() {
        // Prints identity hashes and only the item count, not item contents, so two equal states
        // print differently. hasMore, isCached and newsfeedList are left out.
        return "NewsfeedState@" + System.identityHashCode(this) + "(items@"
                + Integer.toString(System.identityHashCode(this.items), CharsKt.checkRadix(16)) + "=NewsfeedHolderUiDto[" + this.items.size()
                + "], nextFrom=" + this.nextFrom + ", listId=" + this.listId + ", loadingState=" + this.loadingState + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NewsfeedState getEmpty() {
            return NewsfeedState.emptyState();
        }
    }

    /**
     * The loading phase the screen is in. IDLE is the phase used by EMPTY.
     */
    public enum LoadingState {
        IDLE,
        RELOADING,
        LOADING,
        REFRESHING,
        ERROR;

        LoadingState() {
        }

        /**
         * values() returns a new array on each call.
         */
        public static final LoadingState[] getAll() {
            return LoadingState.values();
        }
    }

}
