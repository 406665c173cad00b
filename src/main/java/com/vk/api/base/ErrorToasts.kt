package com.vk.api.base

/**
 * Tells the user that a call of the API failed: a toast with the API's message, or the network's
 * or a general one (see [ApiErrors.show]).
 */
fun showErrorToast(error: Throwable) {
    ApiErrors.show(error)
}
