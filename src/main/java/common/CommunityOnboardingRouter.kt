package common

import com.vk.api.generated.groups.dto.GroupsGroupFullDto

/** Where the community onboarding's steps lead out of the screen. */
interface CommunityOnboardingRouter {
    fun openLink(url: String)

    fun showSuccess()

    fun openCoverEditor(group: GroupsGroupFullDto)

    /** Asks to leave the onboarding; [shouldExit] leaves without asking. */
    fun onCloseRequested(shouldExit: Boolean)

    fun openCommunity(group: GroupsGroupFullDto)

    fun closeWithSuccess()

    /** Opens the pick of a city, or of a [country]; the picked one comes back as the screen's fragment result. */
    fun openPlacePick(country: Boolean)
}
