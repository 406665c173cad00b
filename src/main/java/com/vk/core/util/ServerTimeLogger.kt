/*
 * Counts calls per FROM source and saves them to preferences. increment bumps a shared concurrent
 * map and emits that same map to a subject. The subscriber waits for five quiet seconds on the
 * computation scheduler, then writes all three counts as longs, but only while enabled is set.
 */
package com.vk.core.util

import com.vk.core.preference.Preference
import com.vk.log.L
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object ServerTimeLogger {
    enum class FROM(val from: String) {
        SSLPiningSuiteBase("SSLPiningSuiteBase"),
        VKTimeResolver("VkTimeResolver"),
        ServerTimeApiCmd("ServerTimeApiCmd")
    }

    private var enabled = false
    private val countsSubject = PublishSubject.create<ConcurrentHashMap<FROM, Int>>()
    /**
     * Initial capacity equals the number of FROM entries, with concurrency level 2.
     */
    private val counts = ConcurrentHashMap<FROM, Int>(FROM.values().size, 1.0f, 2)
    private val defaultCount: () -> Int = { 0 }

    init {
        countsSubject.observeOn(Schedulers.computation())
            .debounce(5, TimeUnit.SECONDS)
            .subscribe({ map ->
                if (enabled)
                    // Debounce keeps only the last emission, so a burst of ten increments within
                    // five seconds leads to a single write.
                    saveCounts(map)
            }, { e ->
                L.error("ServerTimeLogger", e)
            })
    }

    private fun getCount(map: Map<FROM, Int>, from: FROM): Long {
        // A source that was never incremented is saved as 0.
        return (map[from] ?: defaultCount()).toLong()
    }

    fun increment(from: FROM) {
        counts[from] = (counts[from] ?: defaultCount()) + 1
        // The live map is emitted rather than a copy, so the saver reads whatever counts exist
        // when it runs.
        countsSubject.onNext(counts)
    }

    private fun saveCounts(map: Map<FROM, Int>) {
        // Each source is stored under its from string in the pref_server_time_logger group.
        Preference.setLong("pref_server_time_logger", FROM.ServerTimeApiCmd.from, getCount(map, FROM.ServerTimeApiCmd))
        Preference.setLong("pref_server_time_logger", FROM.VKTimeResolver.from, getCount(map, FROM.VKTimeResolver))
        Preference.setLong("pref_server_time_logger", FROM.SSLPiningSuiteBase.from, getCount(map, FROM.SSLPiningSuiteBase))
    }
}
