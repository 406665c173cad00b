/*
 * Keeps a DI context in the activity's DiContextViewModel and calls provider only while its slot
 * is null. The two functions use separate slots and differ only in how the context is released.
 */
package com.vk.di.context

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import xsna.DiContext
import xsna.DiContextImpl
import xsna.DiContextViewModel
import xsna.DiContextViewModelFactory

fun ComponentActivity.getOrCreateDiContext(provider: () -> DiContextImpl): DiContext? {
    val viewModel = ViewModelProvider(this, DiContextViewModelFactory())[DiContextViewModel::class.java]
    if (viewModel.diContext == null) {
        viewModel.diContext = provider.invoke()
        // Added only when a context is created, so there is one observer per context. onDestroy
        // also runs on configuration changes, so each activity instance releases its context and
        // the next one builds a new one.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                viewModel.diContext!!.release()
                viewModel.diContext = null
            }
        })
    }
    return viewModel.diContext
}

fun ComponentActivity.getOrCreateDiContextOnCleared(provider: () -> DiContextImpl): DiContext? {
    val viewModel = ViewModelProvider(this, DiContextViewModelFactory())[DiContextViewModel::class.java]
    if (viewModel.onClearedDiContext == null) {
        viewModel.onClearedDiContext = provider.invoke()
        // Release goes to the view model's onClearedAction instead of a lifecycle observer.
        viewModel.onClearedAction = {
            viewModel.onClearedDiContext!!.release()
        }
    }
    return viewModel.onClearedDiContext
}
