package com.vk.core.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's screens shown by [FragmentNavigationController]: it knows its back stack
 * entry, can be launched for a result and hands a result back when it finishes. A screen added
 * without a container (a pager page) shows as a dialog unless it sets showsDialog off.
 */
open class BaseFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : DialogFragment(contentLayoutId) {

    var resultCode: Int = Activity.RESULT_CANCELED
        private set

    var resultData: Intent? = null
        private set

    private var launchedForResult = false

    /**
     * The entry this fragment was created from, rebuilt from its arguments; null for a fragment
     * made outside an entry.
     */
    val fragmentEntry: FragmentEntry?
        get() = FragmentEntry.idOf(this)?.let { FragmentEntry(javaClass, arguments, it) }

    /**
     * The manager of this fragment's own children.
     */
    val innerFragmentManager: FragmentManager by lazy { FragmentManager(childFragmentManager) }

    fun setLaunchedForResult(launchedForResult: Boolean) {
        this.launchedForResult = launchedForResult
    }

    fun isLaunchedForResult(): Boolean = launchedForResult

    /** Disposes [disposable] when [owner] is destroyed. */
    fun addDisposable(disposable: io.reactivex.disposables.Disposable, owner: androidx.lifecycle.LifecycleOwner) {
        owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                disposable.dispose()
            }
        })
    }

    /** Runs [action] on the main thread after what is queued there now. */
    fun post(action: () -> Unit) {
        android.os.Handler(android.os.Looper.getMainLooper()).post(action)
    }

    @JvmOverloads
    fun setResult(resultCode: Int, data: Intent? = null) {
        this.resultCode = resultCode
        this.resultData = data
    }

    /**
     * Takes this fragment off its host's back stack; when it is the last screen there, the
     * activity finishes with this fragment's result (for a screen opened for a result in an
     * activity of its own).
     */
    open fun finish() {
        val listener = (activity as? FragmentHostProvider)?.provideFragmentHost()?.backStackListener
        if (listener != null && listener.getBackStackSize() > 1) {
            listener.removeFromBackStack(this)
        } else {
            if (resultCode != 0 || resultData != null) activity?.setResult(resultCode, resultData)
            activity?.finish()
        }
    }

    /**
     * Hands the result back and finishes.
     */
    @JvmOverloads
    fun finishWithResult(resultCode: Int, data: Intent? = null) {
        setResult(resultCode, data)
        finish()
    }

    /**
     * Called with the result of a fragment this one launched for a result.
     */
    open fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Called when the navigation leaves this fragment for another one.
     */
    open fun onNavigatedFrom() {
    }

    /**
     * Called when the tab of this fragment is tapped again while it is shown.
     */
    open fun onReselected() {
    }

    /**
     * Returns true when the fragment handled the back press itself.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * Returns the insets left for the container to apply; by default all of them.
     */
    open fun applyWindowInsets(rect: Rect): Rect? = rect

    open fun supportsOpenAnimation(): Boolean = true

    open fun supportsCloseAnimation(): Boolean = true

    /**
     * True for a screen that always changes without animation.
     */
    open fun isAnimationDisabled(): Boolean = false

    /**
     * Slides this screen in from the side, together with the given views; onFinish runs when it
     * is in place.
     */
    open fun animateOpen(views: List<View>, onFinish: () -> Unit) {
        slide(views, from = 1f, to = 0f, onFinish = onFinish)
    }

    /**
     * Slides this screen out to the side, together with the given views; onFinish runs when it is
     * gone.
     */
    open fun animateClose(views: List<View>, onFinish: () -> Unit) {
        slide(views, from = 0f, to = 1f, onFinish = onFinish)
    }

    private fun slide(views: List<View>, from: Float, to: Float, onFinish: () -> Unit) {
        val moving = listOfNotNull(view) + views
        if (moving.isEmpty()) {
            onFinish()
            return
        }
        moving.forEachIndexed { i, v ->
            val width = (v.width.takeIf { it > 0 } ?: v.resources.displayMetrics.widthPixels).toFloat()
            v.translationX = from * width
            val animator = v.animate().translationX(to * width).setDuration(ANIMATION_DURATION)
            if (i == 0) animator.withEndAction(onFinish)
            animator.start()
        }
    }

    private companion object {
        const val ANIMATION_DURATION = 225L
    }
}
