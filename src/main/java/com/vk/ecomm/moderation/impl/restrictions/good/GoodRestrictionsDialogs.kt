package com.vk.ecomm.moderation.impl.restrictions.good

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.vk.api.base.ApiRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.AccountHolder
import xsna.AdultGoodsInfo
import xsna.R
import xsna.RestrictionsCallbacks
import xsna.RestrictionsHost

/**
 * The dialogs of a restricted good's screen. One shows at a time; the open one is dismissed when
 * the screen's [view] leaves the window, and a pending confirmation is then dropped.
 */
internal class GoodRestrictionsDialogs(
    private val callbacks: RestrictionsCallbacks,
    private val host: RestrictionsHost,
    private val context: Context,
    view: View
) {
    private var dialog: AlertDialog? = null
    private var request: Disposable? = null

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                dialog?.dismiss()
                dialog = null
                request?.dispose()
            }
        })
    }

    /** The good is only for adults and the viewer is not one: the screen closes. */
    fun onlyForAdult() {
        show(
            AlertDialog.Builder(context)
                .setTitle(R.string.moderation_only_for_adult_title)
                .setMessage(R.string.moderation_only_for_adult_message)
                .setPositiveButton(R.string.moderation_close) { _, _ -> host.close() }
        )
    }

    /**
     * The viewer confirms being an adult (account.setInfo market_adult_confirmed), or leaves. A
     * failed request goes to [onError] and the screen stays closed to the good.
     */
    fun confirmAdult(onError: (Throwable) -> Unit) {
        show(
            AlertDialog.Builder(context)
                .setTitle(R.string.moderation_confirm_adult_title)
                .setMessage(R.string.moderation_confirm_adult_message)
                .setPositiveButton(R.string.moderation_confirm_adult_button) { _, _ -> sendConfirmation(onError) }
                .setNegativeButton(R.string.moderation_close) { _, _ -> host.close() }
        )
    }

    /** The moderation rejected the owner's good: [onDelete] deletes it, or the dialog just closes. */
    fun marketReject(title: String?, reason: String?, onDelete: () -> Unit) {
        show(
            AlertDialog.Builder(context)
                .setTitle(title ?: context.getString(R.string.moderation_rejected_title))
                .setMessage(reason)
                .setPositiveButton(R.string.moderation_delete) { _, _ -> onDelete() }
                .setNegativeButton(R.string.moderation_close, null)
        )
    }

    /** The good is hidden by the moderation: the notice closes the screen. */
    fun restrictedItem(title: String?) {
        show(
            AlertDialog.Builder(context)
                .setTitle(title ?: context.getString(R.string.moderation_restricted_title))
                .setPositiveButton(R.string.moderation_close) { _, _ -> host.close() }
        )
    }

    private fun show(builder: AlertDialog.Builder) {
        dialog?.dismiss()
        dialog = builder.setCancelable(false).show()
    }

    private fun sendConfirmation(onError: (Throwable) -> Unit) {
        request?.dispose()
        request = ApiRequest<JSONObject>("account.setInfo")
            .param("name", "market_adult_confirmed")
            .param("value", "1")
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = true)) },
                { onError(it) }
            )
    }
}
