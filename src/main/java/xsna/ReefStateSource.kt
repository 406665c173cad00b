package xsna

import com.vk.reefton.ReefEvent
import com.vk.reefton.literx.Completable
import com.vk.reefton.literx.EventStream

/** Keeps a part of the state and fills it into each snapshot. */
interface ReefStateSource {
    fun setup(events: EventStream<ReefEvent>, env: ReefEnvironment)
    fun start(env: ReefEnvironment)
    fun pause()
    fun release()
    fun fillSnapshot(snapshot: ReefSnapshot): Completable
}
