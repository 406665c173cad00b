package com.vk.core.fragments

/**
 * A screen driven by a presenter: the fragment is the view, the presenter loads and decides.
 * A presenter that is a [BaseMvpPresenter] follows the fragment's lifecycle.
 */
abstract class BaseMvpFragment<P> : FragmentImpl() {

    open var presenter: P? = null

    override fun onResume() {
        super.onResume()
        (presenter as? BaseMvpPresenter)?.onResume()
    }

    override fun onPause() {
        (presenter as? BaseMvpPresenter)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        (presenter as? BaseMvpPresenter)?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        (presenter as? BaseMvpPresenter)?.onDestroy()
        super.onDestroy()
    }
}

/**
 * The lifecycle calls a [BaseMvpFragment] hands to its presenter.
 */
interface BaseMvpPresenter {
    fun onResume() {}

    fun onPause() {}

    fun onDestroyView() {}

    fun onDestroy() {}
}
