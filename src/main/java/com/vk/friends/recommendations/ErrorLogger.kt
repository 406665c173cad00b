/*
 * Rx error consumer that hands each received throwable to L.e.
 */
package com.vk.friends.recommendations

import com.vk.log.L
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.e(e)
    }
}
