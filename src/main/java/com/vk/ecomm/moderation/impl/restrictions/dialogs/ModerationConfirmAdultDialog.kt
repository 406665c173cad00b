package com.vk.ecomm.moderation.impl.restrictions.dialogs

import android.content.Context
import com.vk.api.base.ApiRequest
import com.vk.api.base.showErrorToast
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import xsna.AccountHolder
import xsna.AdultGoodsInfo
import xsna.MarketBridge
import xsna.R
import xsna.RestrictionsDismissedEvent
import xsna.RestrictionsUpdatedEvent

/**
 * The sheet that asks the viewer to confirm being an adult before an age-limited good shows.
 * Confirming sends account.setInfo market_adult_confirmed; once the API takes it, the account's
 * adult info is kept and the market's bus gets [RestrictionsUpdatedEvent]. Closing the sheet, either
 * way, posts [RestrictionsDismissedEvent].
 */
object ModerationConfirmAdultDialog {

    open class Builder(context: Context) : ModalBottomSheet.Builder(context) {
        init {
            setTitle(R.string.moderation_confirm_adult_title)
            setMessage(R.string.moderation_confirm_adult_message)
            setPositiveButton(R.string.moderation_confirm_adult_button) { confirmAdult() }
            setNegativeButton(R.string.moderation_close, null)
            setOnDismissListener { MarketBridge.get().getEventBus().post(RestrictionsDismissedEvent()) }
        }
    }

    @JvmStatic
    fun confirmAdult() {
        ApiRequest<JSONObject>("account.setInfo")
            .param("name", "market_adult_confirmed")
            .param("value", "1")
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = true))
                    MarketBridge.get().getEventBus().post(RestrictionsUpdatedEvent())
                },
                ::showErrorToast
            )
    }
}
