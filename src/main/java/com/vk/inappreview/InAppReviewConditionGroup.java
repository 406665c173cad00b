/*
 * Enum of condition groups, each holding a string toggle value; currently only DEFAULT exists, and
 * allGroups builds a new one-element array on every call.
 */
package com.vk.inappreview;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum InAppReviewConditionGroup {
    DEFAULT("default_group");

    public static final Companion Companion = new Companion(null);
    private final String toggleValue;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    InAppReviewConditionGroup(String toggleValue) {
        this.toggleValue = toggleValue;
    }

    public static final InAppReviewConditionGroup[] allGroups() {
        return new InAppReviewConditionGroup[]{InAppReviewConditionGroup.DEFAULT};
    }
}
