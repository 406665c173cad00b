package com.vk.common.storage

import com.vk.api.base.persistent.PersistentRequest
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Lists of persisted requests kept under a key for the app's process.
 */
object KeyValueCache {
    private val values = ConcurrentHashMap<String, List<PersistentRequest>>()

    /**
     * Emits the list under the key, or completes empty when nothing is stored.
     */
    fun get(key: String): Observable<List<PersistentRequest>> =
        Observable.fromCallable { values[key] ?: emptyList() }.filter { it.isNotEmpty() }

    fun put(key: String, value: List<PersistentRequest>) {
        values[key] = ArrayList(value)
    }
}
