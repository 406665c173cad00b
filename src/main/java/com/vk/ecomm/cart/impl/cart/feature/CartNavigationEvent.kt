package com.vk.ecomm.cart.impl.cart.feature

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Where the cart sends the user.
 */
sealed class CartNavigationEvent {
    /** The empty cart's button: the market, to choose goods. */
    object OpenMarket : CartNavigationEvent()

    /** A good of the cart. */
    data class OpenGood(val ownerId: Long, val goodId: Long) : CartNavigationEvent()
}

/**
 * One-off events of a feature, handed to a screen while the screen lives.
 */
class FeatureEvents<T : Any> {
    private val events = PublishSubject.create<T>()

    fun emit(event: T) {
        events.onNext(event)
    }

    /**
     * Hands each event to the consumer on the main thread until the owner is destroyed.
     */
    fun subscribe(owner: LifecycleOwner, consumer: (T) -> Unit) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val disposable = events.observeOn(AndroidSchedulers.mainThread()).subscribe { consumer(it) }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
