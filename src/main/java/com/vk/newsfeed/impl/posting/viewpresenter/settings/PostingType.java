/*
 * Defines the three posting kinds (post, clip, live recording). getAll returns a new array of them
 * in declaration order, and Companion has only constructors.
 */
package com.vk.newsfeed.impl.posting.viewpresenter.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PostingType {
    POST,

    CLIP,

    LIVE_RECORDING;

    public static final Companion Companion = new Companion(null);

    PostingType() {
    }

    /**
     * Builds a fresh array on each call, so callers may modify the result without changing the
     * enum.
     */
    public static final PostingType[] getAll() {
        return new PostingType[]{POST, CLIP, LIVE_RECORDING};
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
