/*
 * Declares the contract for screens that react to a global search action, with enums naming what
 * triggered the action and how search was entered. handleGlobalSearchAction receives a
 * TargetAction and returns a boolean. EntryMethod can be rebuilt from a stored ordinal through its
 * Companion.
 */
package com.vk.navigation.marked;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public interface FragmentWithGlobalSearch {

    enum TargetAction {
        Unknown,
        HeaderSearchIconClick,
        HeaderSearchQueryViewClick,
        LongTap;

        /**
         * Builds a new array on each call, in the same declaration order as values().
         */
        public static TargetAction[] allValues() {
            return new TargetAction[]{
                    Unknown,
                    HeaderSearchIconClick,
                    HeaderSearchQueryViewClick,
                    LongTap
            };
        }
    }

    enum EntryMethod {
        Unknown,
        OtherTab,
        LeftTabletMenuSearchIconClick,
        FeedScreenSearchIcon,
        SuperAppScreenSearchIcon,
        SuperAppScreenQueryView,
        HomeBottomIconLongTap,
        SuperAppBottomIconLongTap;

        public static EntryMethod[] allValues() {
            return new EntryMethod[]{
                    Unknown,
                    OtherTab,
                    LeftTabletMenuSearchIconClick,
                    FeedScreenSearchIcon,
                    SuperAppScreenSearchIcon,
                    SuperAppScreenQueryView,
                    HomeBottomIconLongTap,
                    SuperAppBottomIconLongTap
            };
        }

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion() {}
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Ordinals outside 0..7, including negatives, fall back to Unknown instead of
             * throwing. For example, 3 gives FeedScreenSearchIcon and 8 gives Unknown.
             */
            public final EntryMethod fromOrdinal(int ordinal) {
                EntryMethod[] values = EntryMethod.values();
                EntryMethod entryMethod = ArraysKt.getOrNull(values, ordinal);
                return entryMethod == null ? EntryMethod.Unknown : entryMethod;
            }
        }
    }

    boolean handleGlobalSearchAction(TargetAction targetAction);
}
