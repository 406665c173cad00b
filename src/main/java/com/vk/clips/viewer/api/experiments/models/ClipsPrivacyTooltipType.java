/*
 * Maps integer ids to privacy tooltip kinds, where id -1 means the tooltip is not shown.
 */
package com.vk.clips.viewer.api.experiments.models;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ClipsPrivacyTooltipType {
    DO_NOT_SHOW(-1),
    CAN_SEE(0),
    HIDE_FROM(1),
    DEFAULT(2);
    
    public static final Companion Companion = new Companion(null);
    private final int id;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * This is a linear scan over values(). An id that matches no constant, such as 5, falls
         * back to DEFAULT rather than null.
         */
        public final ClipsPrivacyTooltipType fromId(int i) {
            ClipsPrivacyTooltipType found = null;
            for (ClipsPrivacyTooltipType type : ClipsPrivacyTooltipType.values()) {
                if (type.getId() == i) {
                    found = type;
                    break;
                }
            }
            return found == null ? ClipsPrivacyTooltipType.DEFAULT : found;
        }
    }

    ClipsPrivacyTooltipType(int i) {
        this.id = i;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Only DO_NOT_SHOW is hidden. The default branch cannot be reached while there are just these
     * four constants.
     */
    public final boolean isVisible() {
        switch (this) {
            case DO_NOT_SHOW:
                return false;
            case CAN_SEE:
            case DEFAULT:
            case HIDE_FROM:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final ClipsPrivacyTooltipType[] allTypes() {
        return new ClipsPrivacyTooltipType[]{DO_NOT_SHOW, CAN_SEE, HIDE_FROM, DEFAULT};
    }
}
