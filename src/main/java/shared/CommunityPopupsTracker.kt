/*
 * Sends one tracker event per popup action or content added, named community_popup_ plus the
 * action; the four popup actions go through track, which adds the target's hintId as "target".
 */
package shared

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** Logs what the admin did with the onboarding popups of the community [groupId]. */
class CommunityPopupsTracker(private val groupId: Long) {
    fun trackShow(target: PopupsController.Target) = track("show", target)

    fun trackClick(target: PopupsController.Target) = track("click", target)

    fun trackBack(target: PopupsController.Target) = track("back", target)

    fun trackDismiss(target: PopupsController.Target) = track("dismiss", target)

    fun trackPostAdded() = log(Event.builder().name("community_popup_post_added"))

    fun trackProductAdded() = log(Event.builder().name("community_popup_product_added"))

    fun trackServiceAdded() = log(Event.builder().name("community_popup_service_added"))

    private fun track(action: String, target: PopupsController.Target) =
        log(Event.builder().name("community_popup_$action").param("target", target.hintId))

    /**
     * Every event, the three added ones included, gets group_id here, so the callers above build
     * events without it.
     */
    private fun log(event: Event.Builder) {
        VkTracker.logEvent(event.param("group_id", groupId).build())
    }
}
