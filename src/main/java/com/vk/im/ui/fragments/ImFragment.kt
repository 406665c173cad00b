package com.vk.im.ui.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.extensions.bindTo
import com.vk.core.fragments.FragmentImpl
import com.vk.im.ui.components.Component
import io.reactivex.disposables.Disposable

/**
 * The base of the messenger's screens.
 */
open class ImFragment : FragmentImpl() {

    /**
     * Disposes the subscription when the owner is destroyed.
     */
    fun disposeOnDestroy(disposable: Disposable, owner: LifecycleOwner): Disposable = disposable.bindTo(owner)

    /**
     * Disposes this subscription when [owner] is destroyed.
     */
    @JvmName("disposeThisOnDestroy")
    fun Disposable.disposeOnDestroy(owner: LifecycleOwner): Disposable = bindTo(owner)

    /**
     * Ties [component] to [owner]: its view and work in flight go when the owner is destroyed.
     */
    fun <T : Component> registerComponent(component: T, owner: LifecycleOwner): T {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                component.destroyView()
            }
        })
        return component
    }
}
