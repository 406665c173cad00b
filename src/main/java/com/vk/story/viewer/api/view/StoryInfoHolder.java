/*
 * Immutable holder pairing a story view type with a visibility flag; the companion's create
 * methods build instances, and each instance they build uses CIRCLE, the only ViewType constant.
 */
package com.vk.story.viewer.api.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryInfoHolder {

    public enum ViewType {
        CIRCLE
    }

    public static final Companion companion = new Companion(null);
    public final ViewType viewType;
    public final boolean visible;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * When bit 1 of i is set, z is replaced by true before delegating, so i=1 with z=false
         * still gives a visible holder; with i=0 the caller's z is kept, and obj is never read.
         */
        public static StoryInfoHolder create$default(Companion companion, boolean z, int i, Object obj) {
            if ((i & 1) != 0) {
                z = true;
            }
            return companion.create(z);
        }

        public final StoryInfoHolder create(boolean z) {
            return new StoryInfoHolder(ViewType.CIRCLE, z, null);
        }
    }

    public StoryInfoHolder(ViewType viewType, boolean z) {
        this.viewType = viewType;
        this.visible = z;
    }

    /**
     * The marker argument is ignored; this only forwards to the two-argument constructor.
     */
    public StoryInfoHolder(ViewType viewType, boolean z, DefaultConstructorMarker $constructor_marker) {
        this(viewType, z);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final ViewType getViewType() {
        return this.viewType;
    }
}
