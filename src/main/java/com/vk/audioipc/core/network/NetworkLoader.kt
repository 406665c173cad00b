package com.vk.audioipc.core.network

import com.syvitix.android.data.StatisticLoader
import com.vk.music.events.EventsStorage
import com.vk.music.events.PlaybackEvent
import java.util.concurrent.ExecutorService

/**
 * The player service's network work, on its own executor: the playback events kept in
 * [trackStorage] go to the statistics log (stats.trackEvents, event "audio_playback").
 */
class NetworkLoader(private val executor: ExecutorService, private val trackStorage: EventsStorage) {

    /** Keeps the event and sends all the events kept so far. */
    fun track(event: PlaybackEvent) {
        trackStorage.add(event)
        sendEvents()
    }

    fun sendEvents() {
        if (executor.isShutdown) return
        executor.execute {
            for (event in trackStorage.takeAll()) {
                StatisticLoader.event(EVENT_NAME)
                    .put("action", event.action)
                    .put("audio_id", event.trackId)
                    .put("position", event.positionMs)
                    .commit()
            }
        }
    }

    /** Sends what is left, then takes no more work. */
    fun shutdown() {
        sendEvents()
        executor.shutdown()
    }

    private companion object {
        const val EVENT_NAME = "audio_playback"
    }
}
