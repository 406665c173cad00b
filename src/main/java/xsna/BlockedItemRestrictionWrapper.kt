package xsna

import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType

/** Takes the events about a blocked good: the wrapper shows the blocked-good sheet. */
class BlockedItemRestrictionWrapper(private val wrapper: ModerationWrapper) : ModerationRestrictionHandler {
    override fun handle(
        event: BlockedItemEvent,
        params: ModerationContext,
        callback: (type: ModerationRestrictionType) -> Unit
    ): Boolean {
        if (event.info.owner == null || event.info.target !is BlockedItemTarget.Item) {
            return false
        }
        wrapper.showBlockedItemDialog(event)
        callback(ModerationRestrictionType.BLOCKED_ITEM)
        return true
    }
}
