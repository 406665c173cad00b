package com.vk.im.ui.fragments

import androidx.lifecycle.LifecycleOwner
import com.vk.core.extensions.bindTo
import com.vk.core.fragments.FragmentImpl
import io.reactivex.disposables.Disposable

/**
 * The base of the messenger's screens.
 */
open class ImFragment : FragmentImpl() {

    /**
     * Disposes the subscription when the owner is destroyed.
     */
    fun disposeOnDestroy(disposable: Disposable, owner: LifecycleOwner): Disposable = disposable.bindTo(owner)
}
