/*
 * Models the community onboarding flow as an ordered enum. Declaration order is the step order,
 * and the ordinal plus one is the step number. Two flags shape navigation. Skipped steps
 * (MESSAGES, ADDRESS) are jumped over by nextStep, previousStep and getStepByNumber. Invisible
 * steps (WELCOME, COMPLETED) can still be reached but are left out of the visible counts. The
 * Companion maps stored step numbers back to steps and decides whether a number may be shown.
 */
package com.vk.profile.onboarding.impl;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CommunityOnboardingStep {
    WELCOME(false, true, 1, null),
    PHOTO(false, false, 3, null),
    BASIC(false, false, 3, null),
    ACTION(false, false, 3, null),
    MESSAGES(true, false, 2, null),
    ADDRESS(true, false, 2, null),
    CONTACTS(false, false, 3, null),
    COMPLETED(false, true, 1, null);

    /**
     * -1 fails canShowStep's stepNumber > 0 test, so it is never a showable step number.
     */
    public static final int STEP_ID_REMIND_LATER = -1;
    public static final Companion Companion = new Companion(null);
    private final boolean skipped;
    private final boolean invisible;

    CommunityOnboardingStep(boolean skipped, boolean invisible) {
        this.skipped = skipped;
        this.invisible = invisible;
    }

    /**
     * Bit 1 of mask forces skipped to false and bit 2 forces invisible to false. MESSAGES passes
     * mask 2, so it keeps skipped true and gets invisible false; PHOTO passes mask 3 and gets both
     * false.
     */
    CommunityOnboardingStep(boolean skipped, boolean invisible, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : skipped, (mask & 2) != 0 ? false : invisible);
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static final CommunityOnboardingStep[] all() {
        CommunityOnboardingStep[] steps = {WELCOME, PHOTO, BASIC, ACTION, MESSAGES, ADDRESS, CONTACTS, COMPLETED};

        return steps;
    }

    /**
     * Recurses past skipped steps, so COMPLETED.previousStep() lands on CONTACTS. Called on
     * WELCOME, the index is -1 and the array access throws ArrayIndexOutOfBoundsException.
     */
    public final CommunityOnboardingStep previousStep() {
        CommunityOnboardingStep prevStep = values()[ordinal() - 1];
        return prevStep.skipped ? prevStep.previousStep() : prevStep;
    }

    public final boolean isInvisible() {
        return this.invisible;
    }

    public final boolean isSkipped() {
        return this.skipped;
    }

    /**
     * Counts steps at or before this one that are neither skipped nor invisible. CONTACTS gives 4
     * (PHOTO, BASIC, ACTION, CONTACTS), and WELCOME gives 0.
     */
    public final int countVisibleUpTo() {
        CommunityOnboardingStep[] steps = values();
        ArrayList visibleSteps = new ArrayList();
        for (CommunityOnboardingStep step : steps) {
            if ((!step.skipped && !step.invisible && step.ordinal() <= ordinal() ? 1 : 0) != 0) {
                visibleSteps.add(step);
            }
        }
        return visibleSteps.size();
    }

    /** The step numbered {@code number}: 1 is WELCOME, the rest as {@link Companion#getStepByNumber} gives them. */
    public static CommunityOnboardingStep fromNumber(int number) {
        return number == WELCOME.getStepNumber() ? WELCOME : Companion.getStepByNumber(number);
    }

    public final int getStepNumber() {
        return ordinal() + 1;
    }

    /**
     * ACTION.nextStep() meets MESSAGES and then ADDRESS, both skipped, and returns CONTACTS.
     * COMPLETED has no successor, so the index goes past the end and throws.
     */
    public final CommunityOnboardingStep nextStep() {
        CommunityOnboardingStep nextStep = values()[ordinal() + 1];
        return nextStep.skipped ? nextStep.nextStep() : nextStep;
    }

    public final boolean isReached() {
        // True only for WELCOME and PHOTO, since getFirstStep() is PHOTO.
        return compareTo(Companion.getFirstStep()) <= 0;
    }

    /**
     * With the current flags only CONTACTS satisfies this.
     */
    public final boolean isBeforeCompleted() {
        return this == COMPLETED.previousStep();
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Any number above zero other than COMPLETED's 8 passes, provided status is not 2.
         */
        public final boolean canShowStep(int stepNumber, int status) {
            return status != 2 && stepNumber != COMPLETED.getStepNumber() && stepNumber > 0;
        }

        public final CommunityOnboardingStep getFirstStep() {
            return WELCOME.nextStep();
        }

        /**
         * Numbers up to 2 give PHOTO and numbers from 8 give COMPLETED. 5 hits MESSAGES, which is
         * skipped, so nextStep returns CONTACTS.
         */
        public final CommunityOnboardingStep getStepByNumber(int stepNumber) {
            if (stepNumber <= getFirstStep().getStepNumber()) {
                return getFirstStep();
            }
            if (stepNumber >= COMPLETED.getStepNumber()) {
                return COMPLETED;
            }
            CommunityOnboardingStep step = CommunityOnboardingStep.values()[stepNumber - 1];
            return step.isSkipped() ? step.nextStep() : step;
        }

        /**
         * Evaluates to 4 with the current flags.
         */
        public final int countVisibleSteps() {
            CommunityOnboardingStep[] steps = CommunityOnboardingStep.values();
            ArrayList visibleSteps = new ArrayList();
            for (CommunityOnboardingStep step : steps) {
                if ((!step.isSkipped() && !step.isInvisible() ? 1 : 0) != 0) {
                    visibleSteps.add(step);
                }
            }
            return visibleSteps.size();
        }
    }
}
