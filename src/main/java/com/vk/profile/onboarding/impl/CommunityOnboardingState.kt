/*
 * Holds the onboarding's data: the actor's full state, the flat view state built from it, and the
 * one-off events. The state is immutable and changes only through copy. The view state swaps the
 * loaded group for its name and the throwable for text, and adds the step number and count.
 */
package com.vk.profile.onboarding.impl

import android.net.Uri
import com.vk.api.generated.groups.dto.GroupsGroupFullDto
import com.vk.dto.common.id.UserId

/** The onboarding of the community [groupId]: its step and what the steps have filled in. */
data class CommunityOnboardingState(
    val groupId: UserId,
    val step: CommunityOnboardingStep,
    val isLoading: Boolean,
    val isSaving: Boolean = false,
    val group: GroupsGroupFullDto? = null,
    val description: String = "",
    val website: String = "",
    val cityId: Int = 0,
    val cityName: String? = null,
    val countryId: Int = 0,
    val countryName: String? = null,
    val coverUri: Uri? = null,
    val error: Throwable? = null,
)

/** What the onboarding's screen shows of a [CommunityOnboardingState]. */
data class CommunityOnboardingViewState(
    val step: CommunityOnboardingStep,
    val stepNumber: Int,
    val stepsCount: Int,
    val isLoading: Boolean,
    val isSaving: Boolean,
    val communityName: String?,
    val description: String,
    val website: String,
    val cityName: String?,
    val countryName: String?,
    val coverUri: Uri?,
    val error: String?,
) {
    companion object {
        private val steps = CommunityOnboardingStep.Companion

        /**
         * stepNumber and stepsCount feed the presenter's progress text. An error without a message
         * shows its class name, so a bare IOException reads IOException.
         */
        fun from(state: CommunityOnboardingState) = CommunityOnboardingViewState(
            step = state.step,
            stepNumber = state.step.countVisibleUpTo(),
            stepsCount = steps.countVisibleSteps(),
            isLoading = state.isLoading,
            isSaving = state.isSaving,
            communityName = state.group?.name,
            description = state.description,
            website = state.website,
            cityName = state.cityName,
            countryName = state.countryName,
            coverUri = state.coverUri,
            error = state.error?.let { it.message ?: it.javaClass.simpleName },
        )
    }
}

/** What the onboarding hands to its router once. */
sealed class CommunityOnboardingEvent {
    class OpenCoverEditor(val group: GroupsGroupFullDto) : CommunityOnboardingEvent()

    /**
     * shouldExit is true only for ConfirmExit; Close and a Back on a reached step send false.
     */
    class RequestClose(val shouldExit: Boolean) : CommunityOnboardingEvent()

    object ShowSuccess : CommunityOnboardingEvent()

    object CloseWithSuccess : CommunityOnboardingEvent()

    class OpenCommunity(val group: GroupsGroupFullDto) : CommunityOnboardingEvent()
}
