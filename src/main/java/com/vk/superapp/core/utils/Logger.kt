/*
 * Hands an error message straight to L.e and returns its result.
 */
package com.vk.superapp.core.utils

import com.vk.log.L

object Logger {
    @JvmStatic
    fun error(message: String) = L.e(message)
}
