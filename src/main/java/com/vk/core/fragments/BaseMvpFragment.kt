package com.vk.core.fragments

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import xsna.FragmentCallbacks
import xsna.ViewTrackingHost

/**
 * A screen driven by a presenter: the fragment is the view, the presenter loads and decides.
 * A presenter that is a [BaseMvpPresenter] follows the fragment's lifecycle, and so do the
 * fragment callbacks of the views it hosts (see [getViewTrackingHost]).
 */
abstract class BaseMvpFragment<P> : FragmentImpl(), ViewTrackingHost {

    open var presenter: P? = null

    private val fragmentCallbacks = ArrayList<FragmentCallbacks>()

    private val disposables = CompositeDisposable()

    /** Keeps a subscription of the screen (or its presenter) to dispose of it when the screen goes. */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun disposeOnDestroy(disposable: Disposable) = addDisposable(disposable)

    override fun addFragmentCallbacks(callbacks: FragmentCallbacks) {
        if (callbacks !in fragmentCallbacks) fragmentCallbacks.add(callbacks)
    }

    override fun removeFragmentCallbacks(callbacks: FragmentCallbacks) {
        fragmentCallbacks.remove(callbacks)
    }

    fun getViewTrackingHost(): ViewTrackingHost = this

    /** Keeps a load of the presenter to end it with the screen. */
    fun registerCacheEvent(event: xsna.CacheEvent) {
        addDisposable(Disposables.fromAction { event.dispose() })
    }

    /** Tells the UI tracking what this screen shows. */
    open fun trackScreen(screen: com.vk.core.ui.tracking.UiTrackingScreen) {
        fillTrackingScreen(screen)
    }

    /** Adds what this screen shows to the screen the UI tracking reports. */
    open fun fillTrackingScreen(screen: com.vk.core.ui.tracking.UiTrackingScreen) {
    }

    /** The manager the fragment's own pages and children are kept in. */
    fun getFragmentManagerProvider(): FragmentManagerProvider = FragmentManagerProvider { childFragmentManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentCallbacks.toList().forEach { it.onCreate(savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        (presenter as? BaseMvpPresenter)?.onStart()
        fragmentCallbacks.toList().forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        (presenter as? BaseMvpPresenter)?.onResume()
        fragmentCallbacks.toList().forEach { it.onResume() }
    }

    override fun onPause() {
        (presenter as? BaseMvpPresenter)?.onPause()
        fragmentCallbacks.toList().forEach { it.onPause() }
        super.onPause()
    }

    override fun onStop() {
        (presenter as? BaseMvpPresenter)?.onStop()
        fragmentCallbacks.toList().forEach { it.onStop() }
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fragmentCallbacks.toList().forEach { it.onConfigurationChanged(newConfig) }
    }

    override fun onDestroyView() {
        (presenter as? BaseMvpPresenter)?.onDestroyView()
        fragmentCallbacks.toList().forEach { it.onDestroyView() }
        super.onDestroyView()
    }

    override fun onDestroy() {
        (presenter as? BaseMvpPresenter)?.onDestroy()
        fragmentCallbacks.toList().forEach { it.onDestroy() }
        disposables.clear()
        super.onDestroy()
    }
}

/**
 * The lifecycle calls a [BaseMvpFragment] hands to its presenter.
 */
interface BaseMvpPresenter {
    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroyView() {}

    fun onDestroy() {}
}

/**
 * Hands out the fragment manager that a host's pages are added to.
 */
fun interface FragmentManagerProvider {
    fun provideFragmentManager(): FragmentManager
}
