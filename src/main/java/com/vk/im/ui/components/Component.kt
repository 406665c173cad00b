package com.vk.im.ui.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A part of a screen with its own view and its own work in flight: what is added to it with
 * [addTo] is disposed when its view goes.
 */
abstract class Component {

    private val disposables = CompositeDisposable()

    var view: View? = null
        private set

    fun createView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View {
        return onCreateView(layoutInflater, parent, viewStub, savedInstanceState).also { view = it }
    }

    fun destroyView() {
        onDestroyView()
        view = null
    }

    abstract fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View

    open fun onDestroyView() {
        disposables.clear()
    }

    internal fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}

/**
 * Disposes this work with the view of [component].
 */
fun Disposable.addTo(component: Component): Disposable = also { component.addDisposable(it) }
