/*
 * These are the fragment versions of the activity helpers, each keeping its context in the
 * fragment's DiContextViewModel and calling provider only while its slot is null. The three slots
 * are independent: one is released when the fragment is destroyed, one through onClearedAction,
 * and one with the fragment's view.
 */
package com.vk.di.context

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import xsna.DiContext
import xsna.DiContextImpl
import xsna.DiContextViewModel
import xsna.DiContextViewModelFactory

fun Fragment.getOrCreateDiContext(provider: () -> DiContextImpl): DiContext? {
    val viewModel = ViewModelProvider(this, DiContextViewModelFactory())[DiContextViewModel::class.java]
    if (viewModel.diContext == null) {
        viewModel.diContext = provider.invoke()
        // Registered only on creation; clearing the slot in onDestroy lets a later call build a
        // new context.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                viewModel.diContext!!.release()
                viewModel.diContext = null
            }
        })
    }
    return viewModel.diContext
}

fun Fragment.getOrCreateDiContextOnCleared(provider: () -> DiContextImpl): DiContext? {
    val viewModel = ViewModelProvider(this, DiContextViewModelFactory())[DiContextViewModel::class.java]
    if (viewModel.onClearedDiContext == null) {
        viewModel.onClearedDiContext = provider.invoke()
        viewModel.onClearedAction = {
            viewModel.onClearedDiContext!!.release()
        }
    }
    return viewModel.onClearedDiContext
}

fun Fragment.getOrCreateViewDiContext(provider: () -> DiContextImpl): DiContext? {
    val viewModel = ViewModelProvider(this, DiContextViewModelFactory())[DiContextViewModel::class.java]
    if (viewModel.viewDiContext == null) {
        viewModel.viewDiContext = provider.invoke()
        // viewLifecycleOwner throws when the fragment has no view, so call this only between
        // onCreateView and onDestroyView. The context is released each time the view is destroyed,
        // even while the fragment itself lives on.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                viewModel.viewDiContext!!.release()
                viewModel.viewDiContext = null
            }
        })
    }
    return viewModel.viewDiContext
}
