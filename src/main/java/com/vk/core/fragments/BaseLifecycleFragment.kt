package com.vk.core.fragments

import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A screen that ties work to its lifetime: disposables added here and delayed actions posted
 * here end with the screen's onDestroy.
 */
open class BaseLifecycleFragment : FragmentImpl() {
    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())

    /** The window's soft input mode while the screen is shown. */
    open fun getSoftInputMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /** Called when what the screen shows is no longer valid (e.g. the account changed). */
    open fun onInvalidated() {
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun runDelayed(action: () -> Unit, delayMs: Long) {
        handler.postDelayed(action, delayMs)
    }

    /** Frees what the screen holds for its view (menus, popups); called as the view goes. */
    open fun onReleaseResources() {
    }

    override fun onDestroyView() {
        onReleaseResources()
        super.onDestroyView()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroy()
    }
}
