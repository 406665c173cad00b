/*
 * Declares a newsfeed custom fragment for a themed feed tab, with a builder that targets this
 * class and applies defaults.
 */
package com.vk.newsfeed.impl.discover.themed;

import androidx.annotation.Nullable;

import com.vk.newsfeed.impl.discover.custom.NewsfeedCustomFragment;

public final class ThemedFeedTabFragment extends NewsfeedCustomFragment {

    public static final class Builder extends NewsfeedCustomFragment.CustomFragmentBuilder {

        /**
         * tabType may be null; defaults are applied after the base builder setup.
         */
        public Builder(@Nullable String tabType) {
            super(tabType, ThemedFeedTabFragment.class);
            applyDefaults();
        }
    }
}
