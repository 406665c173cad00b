/*
 * Checks the step order of CommunityOnboardingStep through its companion and step helpers: moving
 * forward and back, resolving a raw step number, counting the steps that show in progress, and
 * deciding whether onboarding may be shown.
 */
package com.vk.profile.onboarding.impl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommunityOnboardingStepTest {

    @Test
    fun theOnboardingStepsOverTheSkippedSteps() {
        // MESSAGES is expected to be followed by CONTACTS, and CONTACTS to be preceded by ACTION,
        // so the steps between them are passed over.
        assertEquals(CommunityOnboardingStep.CONTACTS, CommunityOnboardingStep.MESSAGES.nextStep())
        assertEquals(CommunityOnboardingStep.ACTION, CommunityOnboardingStep.CONTACTS.previousStep())
        val steps = CommunityOnboardingStep.Companion
        // The first step is PHOTO, and CONTACTS still comes before COMPLETED.
        assertEquals(CommunityOnboardingStep.PHOTO, steps.getFirstStep())
        assertTrue(CommunityOnboardingStep.CONTACTS.isBeforeCompleted())
    }

    @Test
    fun stepNumbersAreClampedAndSkippedOnesMoveForward() {
        val steps = CommunityOnboardingStep.Companion
        // Out-of-range numbers resolve to the ends: -1 gives PHOTO, the first step, and 42 gives
        // COMPLETED; 3 and 5 are expected to land on BASIC and CONTACTS.
        assertEquals(CommunityOnboardingStep.PHOTO, steps.getStepByNumber(-1))
        assertEquals(CommunityOnboardingStep.BASIC, steps.getStepByNumber(3))
        assertEquals(CommunityOnboardingStep.CONTACTS, steps.getStepByNumber(5))
        assertEquals(CommunityOnboardingStep.COMPLETED, steps.getStepByNumber(42))
    }

    @Test
    fun theProgressCountsOnlyVisibleSteps() {
        val steps = CommunityOnboardingStep.Companion
        // Four steps count toward progress in all; ACTION is the third of them, and COMPLETED
        // counts all four.
        assertEquals(4, steps.countVisibleSteps())
        assertEquals(3, CommunityOnboardingStep.ACTION.countVisibleUpTo())
        assertEquals(4, CommunityOnboardingStep.COMPLETED.countVisibleUpTo())
    }

    @Test
    fun aFinishedOrRemindLaterOnboardingIsNotShown() {
        val steps = CommunityOnboardingStep.Companion
        // Step number 3 is expected to show with a second argument of 0 and to stay hidden with 2;
        // the remind-later id and COMPLETED's own number are hidden as well.
        assertTrue(steps.canShowStep(3, 0))
        assertFalse(steps.canShowStep(3, 2))
        assertFalse(steps.canShowStep(CommunityOnboardingStep.STEP_ID_REMIND_LATER, 0))
        assertFalse(steps.canShowStep(CommunityOnboardingStep.COMPLETED.stepNumber, 0))
    }
}
