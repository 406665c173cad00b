package com.vk.ecomm.moderation.impl.restrictions.wrapper.binders

import android.content.Context
import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType
import com.vk.ecomm.moderation.impl.restrictions.domain.ModerationAdultCheckInteractor
import xsna.BlockedItemEvent
import xsna.ModerationContext
import xsna.ModerationRestrictionHandler
import xsna.ModerationRouter
import xsna.ModerationWrapper

/**
 * Takes the events of an age-limited good: a viewer under the limit whose birthday is known gets
 * the only-for-adults sheet, one without a birthday the age confirmation; otherwise the event is
 * not taken.
 */
class RestrictionsBinder(
    private val wrapper: ModerationWrapper,
    val router: ModerationRouter,
    val context: Context,
) : ModerationRestrictionHandler {
    private val adultCheck = ModerationAdultCheckInteractor()

    override fun handle(
        event: BlockedItemEvent,
        params: ModerationContext,
        callback: (type: ModerationRestrictionType) -> Unit
    ): Boolean = when (adultCheck.checkAdult(params.underAgeLimits, params.hasBirthDay)) {
        ModerationAdultCheckInteractor.CheckAdultResult.ONLY_FOR_ADULT -> {
            wrapper.showOnlyForAdultDialog()
            callback(ModerationRestrictionType.ONLY_FOR_ADULT)
            true
        }
        ModerationAdultCheckInteractor.CheckAdultResult.CONFIRM_ADULT_REQUIRED -> {
            wrapper.showConfirmAdultDialog()
            callback(ModerationRestrictionType.CONFIRM_ADULT)
            true
        }
        ModerationAdultCheckInteractor.CheckAdultResult.ADULT_NOT_REQUIRED -> false
    }
}
