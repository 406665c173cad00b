/*
 * Opens NewsfeedCustomFragment as a themed feed tab, with the same list, presenter and hint
 * behaviour as its parent. Both builders target ThemedFeedTabFragment and switch on tab mode in
 * their constructors, so this screen hides its toolbar, skips app-use tracking and shows the tab
 * top offset unless single-tab mode or stick-to-top is added.
 */
package com.vk.discover;

import com.vk.core.fragments.FragmentImpl;
import com.vk.discover.repository.DiscoverId;
import com.vk.dto.discover.DiscoverCategory;

public final class ThemedFeedTabFragment extends NewsfeedCustomFragment {
    /**
     * Only sets the fragment class and tab mode; other arguments come from the inherited builder
     * methods.
     */
    public static final class ThemedFeedTabBuilder extends NewsfeedCustomFragment.NewsfeedCustomBuilder {
        public ThemedFeedTabBuilder(String feedId) {
            super(feedId, ThemedFeedTabFragment.class);
            this.withTabMode();
        }
    }

    /**
     * The themed feed screen's form of {@link ThemedFeedTabBuilder}: a tab of one category's feed.
     */
    public static final class Builder extends NewsfeedCustomFragment.NewsfeedCustomBuilder {
        /**
         * Does the same as ThemedFeedTabBuilder's constructor, so either builder yields the same
         * base arguments.
         */
        public Builder(String feedId) {
            super(feedId, ThemedFeedTabFragment.class);
            withTabMode();
        }

        /**
         * Each setter forwards to the inherited method and returns this Builder, so calls chain
         * without casts.
         */
        public Builder setDiscoverId(DiscoverId discoverId) {
            withDiscoverId(discoverId);
            return this;
        }

        public Builder setRef(DiscoverCategory.Ref ref) {
            withCategory(ref);
            return this;
        }

        public Builder asSingleTab() {
            withSingleTabMode();
            return this;
        }

        @Override
        public FragmentImpl build() {
            // Narrows the built fragment to FragmentImpl; the cast holds because the fragment
            // class is fixed to ThemedFeedTabFragment.
            return (FragmentImpl) super.build();
        }
    }
}
