package xsna

import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType

/**
 * Shows the moderation's restrictions on a screen: the blocked-good sheet, the adult sheets, and
 * hands an event to the first of its handlers that takes it.
 */
interface ModerationWrapper {
    fun showBlockedItemDialog(event: BlockedItemEvent)

    fun setListener(listener: ModerationListener?)

    fun showConfirmAdultDialog()

    fun showOnlyForAdultDialog()

    fun dispatchToWrappers(
        event: BlockedItemEvent,
        params: ModerationContext,
        callback: (type: ModerationRestrictionType) -> Unit
    )
}
