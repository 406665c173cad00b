/*
 * Shows a shopping-feed post by reusing the general post view screen, overriding only its feed
 * configuration and the adapter that turns list items into rows. The nested Builder fills the
 * screen's launch arguments through chained calls, each storing values under fixed keys and
 * returning itself, so calls may come in any order.
 */
package com.vk.shoppingcenter.fragment.v2;

import android.view.ViewGroup;

import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.lists.ListDataSet;
import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;
import com.vk.newsfeed.impl.fragments.PostViewFragment;

import common.FeedConfig;
import common.FeedDataAdapter;
import common.FeedItem;
import common.ShoppingFeedDataAdapter;
import common.ValueProvider;

public final class ShoppingFeedPostViewFragment extends PostViewFragment {
    /**
     * Built once per fragment instance with one option enabled, and getConfig hands back this same
     * object on every call.
     */
    public final FeedConfig feedConfig = new FeedConfig.Builder().enableOption().build();

    @Override
    public FeedConfig getConfig() {
        return feedConfig;
    }

    @Override
    public FeedDataAdapter createDataAdapter(ListDataSet<FeedItem> listDataSet, ValueProvider<? extends ViewGroup> viewProvider) {
        return new ShoppingFeedDataAdapter(listDataSet);
    }

    public static final class Builder extends Navigator {
        public Builder() {
            super(ShoppingFeedPostViewFragment.class);
        }

        public final Builder withEntry(NewsEntry postEntry) {
            // Uses the literal key "entry" rather than a NavigatorKeys constant.
            this.args.putParcelable("entry", postEntry);
            return this;
        }

        public final Builder withValues(String keyboardStep, String visibleItemsChangesAction) {
            this.args.putString(NavigatorKeys.KEYBOARD_STEP, keyboardStep);
            this.args.putString(NavigatorKeys.VISIBLE_ITEMS_CHANGES_ACTION, visibleItemsChangesAction);
            return this;
        }

        public final Builder withArg(String entryId) {
            this.args.putString(NavigatorKeys.ENTRY_ID, entryId);
            return this;
        }

        public final Builder withTrackingRefs(String ref, String refSource) {
            this.args.putString(NavigatorKeys.REF, ref);
            this.args.putString(NavigatorKeys.REF_SOURCE, refSource);
            return this;
        }

        public final Builder scrollToComments() {
            // Only ever stores true, so leaving this call out leaves the key absent.
            this.args.putBoolean("scroll_to_comments", true);
            return this;
        }
    }
}
