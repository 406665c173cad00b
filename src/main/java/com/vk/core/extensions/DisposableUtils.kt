package com.vk.core.extensions

import io.reactivex.Observable

object DisposableUtils {
    /**
     * Waits for the first item; an empty source or a failure gives null.
     */
    fun <T : Any> blockingGetOrNull(source: Observable<T>): T? = try {
        source.blockingFirst()
    } catch (e: NoSuchElementException) {
        null
    } catch (e: RuntimeException) {
        null
    }
}
