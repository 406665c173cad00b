package com.vk.mvi.androidx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.MviFeature
import xsna.FeatureParams
import xsna.FragmentLayout

/**
 * The base of the MVI screens: the fragment creates its feature, shows the layout it provides,
 * binds each new view state of the feature to its view, and hands its actions to the feature.
 */
abstract class MviImplFragment<F : MviFeature<VS, A>, VS : Any, A : Any> : FragmentImpl() {
    private var feature: F? = null
    private var viewStates: Disposable? = null

    /**
     * Creates the screen's feature from its arguments (an empty bundle when it has none).
     */
    abstract fun createFeature(bundle: Bundle, params: FeatureParams): F

    abstract fun provideLayout(): FragmentLayout

    abstract fun bindViewState(state: VS, view: View)

    /**
     * Called once the feature is created, before any view exists.
     */
    open fun bindFeature(feature: F) {}

    fun getFeature(): F = feature ?: throw IllegalStateException("${javaClass.simpleName}: the feature is not created")

    fun dispatch(action: A) {
        getFeature().accept(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (feature == null) {
            val created = createFeature(arguments ?: Bundle(), FeatureParams(savedInstanceState))
            feature = created
            bindFeature(created)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return when (val layout = provideLayout()) {
            is FragmentLayout.Resource -> inflater.inflate(layout.layoutId, container, false)
            is FragmentLayout.FromView -> layout.view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewStates?.dispose()
        viewStates = getFeature().viewStates()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> bindViewState(state, view) }
    }

    override fun onDestroyView() {
        viewStates?.dispose()
        viewStates = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        feature?.release()
        feature = null
        super.onDestroy()
    }
}
