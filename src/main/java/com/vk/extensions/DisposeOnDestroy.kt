package com.vk.extensions

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable
import xsna.disposeOnDestroy as disposeWhenDestroyed

/** Disposes [disposable] when [owner] is destroyed (at once if it already is); returns it. */
fun disposeOnDestroy(disposable: Disposable, owner: LifecycleOwner): Disposable = disposable.disposeWhenDestroyed(owner)
