/*
 * Queues the target's tooltip. When its turn comes, it shows only if canShow allows it and the
 * presenter reports success; otherwise the queue moves on to the next.
 */
package com.vk.core.onboarding.api.launcher

import android.view.View
import shared.PopupsController
import shared.TooltipPresenter

/** Queues the target's tooltip over [view]; [onConsumed] runs once it is shown and gone. */
fun PopupsController.launch(
    presenter: TooltipPresenter,
    target: PopupsController.Target,
    view: View,
    isTransparent: Boolean,
    onShow: () -> Unit,
    onClick: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onConsumed: () -> Unit
) {
    enqueue(target) {
        // A tap on the target and any close both end with onConsumed; a close by back calls
        // onBack, and any other close calls onDismiss.
        val shown = canShow(target) && presenter.show(view, target, isTransparent, onTargetClick = {
            onClick()
            onConsumed()
        }, onClose = { byBack ->
            if (byBack) onBack() else onDismiss()
            onConsumed()
        })
        if (shown) onShow() else showNext()
    }
}
