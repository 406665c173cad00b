/*
 * Decides whether a good can be shown and opens the matching restriction dialog as a side effect.
 * checkRestrictions tests the explicit restriction flag first and only then asks
 * ModerationAdultCheckInteractor about age limits. Each dialog is opened through
 * GoodRestrictionsDialogs and is then reported to RestrictionsCallbacks. The returned
 * RestrictionsResult tells the caller how much of the good to restrict.
 */
package com.vk.ecomm.moderation.impl.restrictions.good

import android.content.Context
import android.view.View
import com.vk.dto.common.Good
import com.vk.ecomm.moderation.impl.restrictions.domain.ModerationAdultCheckInteractor
import xsna.RestrictionsCallbacks
import xsna.RestrictionsHost

class GoodFragmentRestrictionsInteractor(
    private val callbacks: RestrictionsCallbacks,
    host: RestrictionsHost,
    context: Context,
    view: View
) {

    private val adultCheckInteractor = ModerationAdultCheckInteractor()

    private val dialogs = GoodRestrictionsDialogs(callbacks, host, context, view)

    fun checkRestrictions(good: Good?, fromAttachment: String?): RestrictionsResult {
        // A null good yields NO_RESTRICTIONS, and no dialog is opened and no callback is made.
        if (good == null) return RestrictionsResult.NO_RESTRICTIONS

        // An explicit restriction takes priority, so the adult check is never run for a restricted
        // good.
        if (good.isRestricted) {
            handleRestriction(good, fromAttachment)
            return RestrictionsResult.FULLY_RESTRICTIONS
        }

        return when (
            adultCheckInteractor.checkAdult(
                underAgeLimits = good.underAgeLimits, hasBirthDay = good.hasBirthDay
            )
        ) {
            ModerationAdultCheckInteractor.CheckAdultResult.ADULT_NOT_REQUIRED -> RestrictionsResult.NO_RESTRICTIONS
            ModerationAdultCheckInteractor.CheckAdultResult.ONLY_FOR_ADULT -> {
                showOnlyForAdultDialog()
                RestrictionsResult.FULLY_RESTRICTIONS
            }

            // This is the only branch that returns PARTIALLY_RESTRICTIONS.
            ModerationAdultCheckInteractor.CheckAdultResult.CONFIRM_ADULT_REQUIRED -> {
                showConfirmAdultDialog()
                RestrictionsResult.PARTIALLY_RESTRICTIONS
            }
        }
    }

    private fun showConfirmAdultDialog() {
        // Errors from the confirm dialog are passed straight to onConfirmAdultError.
        dialogs.confirmAdult(callbacks::onConfirmAdultError)
        // This path reports onConfirmAdultShown, while the other dialogs report onDialogShown.
        callbacks.onConfirmAdultShown()
    }

    private fun showMarketRejectDialog(title: String?, reason: String?) {
        // The reject dialog receives a lambda that calls deleteRestrictedItem on the callbacks.
        dialogs.marketReject(title, reason) { callbacks.deleteRestrictedItem() }
        callbacks.onDialogShown()
    }

    private fun showRestrictedItemNotice(title: String?) {
        dialogs.restrictedItem(title)
        callbacks.onDialogShown()
    }

    private fun handleRestriction(good: Good, fromAttachment: String?) {
        val reject = good.rejectInfo
        // Both conditions are needed. For example, a fromAttachment of null or "", or a null
        // rejectInfo, falls back to the generic notice that uses restrictionTitle.
        if (fromAttachment?.isNotEmpty() == true && reject != null) {
            showMarketRejectDialog(title = reject.title, reason = reject.reason)
        } else {
            showRestrictedItemNotice(title = good.restrictionTitle)
        }
    }

    private fun showOnlyForAdultDialog() {
        dialogs.onlyForAdult()
        callbacks.onDialogShown()
    }

    enum class RestrictionsResult {
        NO_RESTRICTIONS, FULLY_RESTRICTIONS, PARTIALLY_RESTRICTIONS
    }
}
