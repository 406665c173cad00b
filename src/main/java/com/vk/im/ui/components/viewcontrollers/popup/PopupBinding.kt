package com.vk.im.ui.components.viewcontrollers.popup

import shared.Cancelable

/**
 * Ties this popup to [controller]: closing the controller's popups calls it off. The result calls
 * it off and unties it.
 */
fun Cancelable.bindTo(controller: PopupController): Cancelable {
    controller.bind(this)
    return Cancelable {
        controller.unbind(this)
        cancel()
    }
}
