package xsna

import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType

/** One of the moderation wrapper's handlers: true when it took the event and showed its restriction. */
interface ModerationRestrictionHandler {
    fun handle(
        event: BlockedItemEvent,
        params: ModerationContext,
        callback: (type: ModerationRestrictionType) -> Unit
    ): Boolean
}
