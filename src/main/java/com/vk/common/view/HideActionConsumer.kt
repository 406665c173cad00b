/*
 * Rx consumer that, when the dismiss request emits, passes its stored notification to the view's
 * onHideCallback if one is set; the emitted value is not inspected.
 */
package com.vk.common.view

import com.syvitix.android.data.UserNotification
import io.reactivex.functions.Consumer

internal class HideActionConsumer(private val notification: UserNotification, private val view: ActionUserNotificationView, private val dismiss: Boolean) : Consumer<Boolean> {

    override fun accept(v: Boolean?) {
        if (view.onHideCallback != null)
            view.onHideCallback!!(notification)
    }
}
