/*
 * Implements ModerationWrapper. It shows moderation bottom sheets, passes blocked-item events
 * along a chain of restriction wrappers, and forwards dismiss events from the market bridge to a
 * listener. It subscribes to the market event stream when constructed and relies on a lifecycle
 * observer to clean up on ON_DESTROY. Only one bottom sheet is tracked at a time: each show method
 * dismisses the current sheet before storing the new one.
 */
package com.vk.ecomm.moderation.impl.restrictions.wrapper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.util.Screen
import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType
import com.vk.ecomm.moderation.impl.restrictions.dialogs.ModerationBlockedItemDialog
import com.vk.ecomm.moderation.impl.restrictions.dialogs.ModerationConfirmAdultDialog
import com.vk.ecomm.moderation.impl.restrictions.wrapper.binders.RestrictionsBinder
import com.vk.log.L
import io.reactivex.rxjava3.disposables.Disposable
import xsna.BlockedItemEvent
import xsna.BlockedItemRestrictionWrapper
import xsna.BlockedItemTarget
import xsna.Bridges
import xsna.MarketBridge
import xsna.ModerationContext
import xsna.ModerationListener
import xsna.ModerationOnlyForAdultDialog
import xsna.ModerationRouter
import xsna.ModerationWrapper
import xsna.RestrictionsDismissedEvent

internal class ModerationWrapperImpl(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    router: ModerationRouter
) : ModerationWrapper {

    /**
     * Set through setListener and cleared on ON_DESTROY. While it is null, dismiss events are
     * dropped.
     */
    private var listener: ModerationListener? = null

    /**
     * The sheet currently shown, if any. The show methods dismiss it before replacing it, and
     * ON_DESTROY hides it and clears the reference.
     */
    private var bottomSheet: ModalBottomSheet? = null

    private val context: Context = context

    private val lifecycleObserver = ModerationWrapperLifecycleObserver()

    /**
     * The order matters: dispatchToWrappers tries BlockedItemRestrictionWrapper before
     * RestrictionsBinder. Both wrappers are given this instance.
     */
    private val wrappers = listOf(
        BlockedItemRestrictionWrapper(this),
        RestrictionsBinder(this, router, context),
    )

    /**
     * Assigned in init and disposed only by the lifecycle observer on ON_DESTROY.
     */
    private var subscription: Disposable?

    init {
        // Links subscription disposal and sheet cleanup to the destruction of the owner.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // Stream errors are logged through L.e. Of the incoming events, only
        // RestrictionsDismissedEvent is acted on.
        subscription = Bridges.get().market().events().subscribe(
            ::consumeMarketEvents,
            L::e
        )
    }

    override fun showBlockedItemDialog(event: BlockedItemEvent) {
        val info = event.info
        val ownerId = info.owner
        val target = info.target
        // A dialog opens only when owner and target are both present and the target is an Item. In
        // any other case the call does nothing and any open sheet stays as it is.
        if (ownerId != null && target != null) {
            if (target is BlockedItemTarget.Item) {
                bottomSheet?.dismiss()
                val itemId = target.itemId
                val details = info.details
                val image = info.image
                // Asks for an image size matching 72 dp converted to pixels. imageUrl stays null
                // if there is no image or getSize returns null.
                val imageUrl = image?.getSize(Screen.dp(72))?.url
                bottomSheet = ModerationBlockedItemDialog
                    .BlockedItemDialogBuilder(
                        ownerId,
                        itemId,
                        details?.description,
                        details?.reason,
                        details?.supportUrl,
                        imageUrl,
                        context
                    ).show()
            }
        }
    }

    override fun setListener(listener: ModerationListener?) {
        this.listener = listener
    }

    override fun showConfirmAdultDialog() {
        bottomSheet?.dismiss()
        bottomSheet = ModerationConfirmAdultDialog
            .Builder(context)
            .show(

                "ModerationConfirmAdultDialog"
            )
    }

    override fun showOnlyForAdultDialog() {
        bottomSheet?.dismiss()
        bottomSheet = ModerationOnlyForAdultDialog
            .Builder(context)
            .show(
                "ModerationOnlyForAdultDialog"
            )
    }

    override fun dispatchToWrappers(
        event: BlockedItemEvent,
        params: ModerationContext,
        callback: (type: ModerationRestrictionType) -> Unit
    ) {
        // Stops at the first wrapper that handles the event
        wrappers.any {
            // any stops at the first wrapper that returns true. If none returns true, the event is
            // simply not handled.
            it.handle(event, params, callback)
        }
    }

    private fun consumeMarketEvents(e: MarketBridge.MarketEvent) {
        if (e is RestrictionsDismissedEvent) {
            listener?.onRestrictionsClosed()
        }
    }

    companion object

    private inner class ModerationWrapperLifecycleObserver : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Other lifecycle events are ignored. On destroy the subscription is disposed, the
            // sheet is hidden, and both references are dropped.
            if (event == Lifecycle.Event.ON_DESTROY) {
                subscription?.dispose()
                bottomSheet?.hide()
                bottomSheet = null
                listener = null
            }
        }
    }
}
