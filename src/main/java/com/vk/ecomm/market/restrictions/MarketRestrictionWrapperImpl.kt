/*
 * Shows market restriction and confirmation bottom sheets and forwards restriction updates to one
 * callback. Construction registers a lifecycle observer and subscribes to the market event bus.
 * showRestriction delegates to a RestrictionHandler that receives this wrapper, so the handler can
 * call back into the sheet methods. On ON_DESTROY the current sheet is hidden and the bus
 * subscription disposed.
 */
package com.vk.ecomm.market.restrictions

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.common.Image
import com.vk.log.L
import io.reactivex.rxjava3.disposables.Disposable
import xsna.ConfirmationSheet
import xsna.MarketBridge
import xsna.MarketEventBus
import xsna.MarketRestriction
import xsna.MarketRestrictionWrapper
import xsna.RestrictionCallback
import xsna.RestrictionHandler
import xsna.RestrictionSheet
import xsna.RestrictionsSource
import xsna.RestrictionsUpdatedEvent

class MarketRestrictionWrapperImpl(
    val context: Context,
    lifecycleOwner: LifecycleOwner,
    restrictionsSource: RestrictionsSource
) : MarketRestrictionWrapper {
    val lifecycleObserver = RestrictionWrapperLifecycleObserver()
    var dialog: ModalBottomSheet? = null
    val restrictionHandler = RestrictionHandler(this, restrictionsSource, context)
    var listener: RestrictionCallback? = null
    var subscription: Disposable? = null

    /**
     * Reacts only to ON_DESTROY; the sheet is hidden rather than dismissed, and the observer is
     * not removed from the lifecycle here.
     */
    inner class RestrictionWrapperLifecycleObserver : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dialog?.hide()
                subscription?.dispose()
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // Stream errors are passed to L::l; in RxJava an error ends the subscription, so later
        // events would no longer reach the listener.
        subscription = MarketBridge.get()
            .getEventBus()
            .observe()
            .subscribe({ onRestrictionEvent(it) }, L::l)
    }

    override fun showRestriction(
        isGoodPublic: Boolean,
        isAdultGood: Boolean,
        image: Image,
        restriction: MarketRestriction,
        number: Int?,
        callback: () -> Unit
    ) = restrictionHandler.handle(isGoodPublic, isAdultGood, image, restriction, number, callback)

    /**
     * The previous sheet is dismissed first, so dialog tracks at most one open sheet; the same
     * holds for the confirmation sheet.
     */
    override fun showRestrictionSheet() {
        dialog?.dismiss()
        dialog = RestrictionSheet.Builder(context).show()
    }

    override fun showConfirmationSheet() {
        dialog?.dismiss()
        dialog = ConfirmationSheet.Builder(context).show()
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    override fun setCallback(callback: RestrictionCallback) {
        listener = callback
    }

    /**
     * Only RestrictionsUpdatedEvent is handled; other bus events, or any event while no listener
     * is set, are dropped.
     */
    fun onRestrictionEvent(event: MarketEventBus.Event) {
        when (event) {
            is RestrictionsUpdatedEvent -> listener?.onRestrictionsUpdated()
            else -> return
        }
    }
}
