/*
 * An immutable pair of a view type and an unseen flag. Its Factory always creates the CIRCLE type,
 * and only the unseen flag varies.
 */
package com.vk.stories.holders;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryInfoHolder {

    public static final Factory factory = new Factory(null);

    public final ViewType viewType;
    public final boolean unseen;

    public StoryInfoHolder(ViewType viewType, boolean unseen) {
        this.viewType = viewType;
        this.unseen = unseen;
    }

    /**
     * The marker argument is ignored; this just delegates to the two-argument constructor.
     */
    public StoryInfoHolder(ViewType viewType, boolean unseen, DefaultConstructorMarker marker) {
        this(viewType, unseen);
    }

    public final boolean isUnseen() {
        return this.unseen;
    }

    public final ViewType getViewType() {
        return this.viewType;
    }

    public enum ViewType {
        CIRCLE;

        public static final ViewType[] getAll() {
            return new ViewType[] {
                    CIRCLE
            };
        }
    }

    public static final class Factory {

        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 of the mask means the caller left out unseen, which then defaults to true. For
         * example, a mask of 1 with unseen false still yields unseen true, and a mask of 0 keeps
         * the given value.
         */
        public static StoryInfoHolder createDefault$default(Factory factory, boolean unseen, int mask, Object unused) {
            if ((mask & 1) != 0) {
                unseen = true;
            }
            return factory.create(unseen);
        }

        public final StoryInfoHolder create(boolean unseen) {
            return new StoryInfoHolder(ViewType.CIRCLE, unseen, null);
        }
    }
}
