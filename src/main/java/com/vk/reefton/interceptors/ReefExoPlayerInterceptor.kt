/*
 * Turns raw player state changes from the event stream into pause, resume and buffering events
 * sent to the observer. Only state-change events are handled, on the given scheduler, and
 * playerState holds the last seen state so that buffering start, update and stop can be told
 * apart.
 */
package com.vk.reefton.interceptors

import com.vk.reefton.ReefContext
import com.vk.reefton.ReefEvent
import com.vk.reefton.dto.ReefVideoPlayerState
import com.vk.reefton.literx.Disposable
import com.vk.reefton.literx.EventObserver
import com.vk.reefton.literx.EventStream
import xsna.ReefCallback
import xsna.ReefInterceptor
import com.vk.reefton.literx.Scheduler

class ReefExoPlayerInterceptor(
    private val player: Scheduler
) : ReefInterceptor {

    private var subscription: Disposable? = null
    private var playerState = ReefVideoPlayerState.STATE_IDLE

    override fun setup(events: EventStream<ReefEvent>, observer: EventObserver<ReefEvent>, callback: ReefCallback) {
        // Dropping any earlier subscription means a repeated setup handles each state change once.
        subscription?.dispose()
        subscription = events
            .subscribeOn(player)
            .observeOn(player)
            .filter { it is ReefEvent.ExoPlayerStateChanged }
            .subscribe { handlePlayerState(it as ReefEvent.ExoPlayerStateChanged, observer) }
    }

    private fun handlePlayerState(event: ReefEvent.ExoPlayerStateChanged, observer: EventObserver<ReefEvent>) {
        when (event.state) {
            ReefVideoPlayerState.STATE_ENDED -> {
                // An ended playback is reported as a pause at its last position.
                observer.onNext(ReefEvent.PlayerPause(event.position, event.duration))
            }

            ReefVideoPlayerState.STATE_READY -> {
                when (event.playWhenReady) {
                    true -> observer.onNext(ReefEvent.PlayerResume(event.position, event.duration))
                    false -> observer.onNext(ReefEvent.PlayerPause(event.position, event.duration))
                }
                // Checked before playerState is overwritten, so BUFFERING then READY yields a
                // pause or resume followed by buffering stop.
                if (playerState == ReefVideoPlayerState.STATE_BUFFERING) {
                    observer.onNext(ReefEvent.PlayerBufferingStop(event.position, event.duration))
                }
            }

            ReefVideoPlayerState.STATE_BUFFERING -> {
                // For example, IDLE then BUFFERING emits a start, and a second BUFFERING in a row
                // emits an update.
                if (playerState != ReefVideoPlayerState.STATE_BUFFERING) {
                    observer.onNext(ReefEvent.PlayerBufferingStart(event.position, event.duration))
                } else {
                    observer.onNext(ReefEvent.PlayerBufferingUpdate(event.position, event.duration))
                }
            }

            else -> {
                // other states produce no events
            }
        }
        // Every state is stored, including unhandled ones, so BUFFERING, IDLE, READY emits no
        // buffering stop.
        playerState = event.state
    }

    override fun release() {
        subscription?.dispose()
        // The next buffering after a reset counts as a start.
        playerState = ReefVideoPlayerState.STATE_IDLE
    }

    class Factory : ReefInterceptor.Factory {
        override fun create(reef: ReefContext): ReefExoPlayerInterceptor {
            return ReefExoPlayerInterceptor(
                player = reef.scheduler()
            )
        }
    }
}
