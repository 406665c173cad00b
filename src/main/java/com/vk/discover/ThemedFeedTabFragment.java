package com.vk.discover;

public final class ThemedFeedTabFragment extends NewsfeedCustomFragment {
    /**
     * Always opens the themed feed in tab mode.
     */
    public static final class ThemedFeedTabBuilder extends NewsfeedCustomFragment.NewsfeedCustomBuilder {
        public ThemedFeedTabBuilder(String feedId) {
            super(feedId, ThemedFeedTabFragment.class);
            this.withTabMode();
        }
    }
}
