/*
 * Base bottom sheet that hosts an MVI feature built lazily through a FeatureDelegate, which
 * registers itself in lifecycleInitializers. On a fresh onCreate the initializers run, then the
 * feature is initialized and bound. Once the view exists, the feature's view states are subscribed
 * against the view lifecycle. Content comes from layoutContent, the context is rethemed on attach,
 * and no extra state is saved.
 */
package com.vk.voip.ui.utils

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.vk.core.ui.themes.ThemeManager
import com.vk.mvi.viewmodel.LifecycleInitializer
import shared.ContentLayout
import shared.FeatureDelegate
import shared.InitializableFeature
import shared.MviAction
import shared.MviFeature
import shared.MviView
import xsna.MviViewModel
import shared.MviViewState
import shared.SavedFeatureState
import shared.StateSaver
import xsna.ThemedContextWrapper

abstract class MviStaticBottomSheetFragment<F : MviFeature<VS, A>, VS : MviViewState, A : MviAction> : StaticBottomSheetFragment(), MviView<F, VS, A>, StateSaver<SavedFeatureState>  {
    /**
     * Subscriptions follow the view's lifecycle, so they end with the view rather than with the
     * fragment.
     */
    override val viewOwner: LifecycleOwner
        get() = viewLifecycleOwner
    /**
     * Must stay above featureDelegate, since property initializers run in order and
     * createFeatureDelegate adds to this list.
     */
    val lifecycleInitializers = mutableListOf<LifecycleInitializer<*, *>>()
    val featureDelegate = createFeatureDelegate { savedState, lastState -> createFeature(savedState, lastState) }

    /**
     * Drops lastState and forwards to the createFeature overload that takes this fragment.
     */
    fun createFeature(savedInstanceState: Bundle?, @Suppress("UNUSED_PARAMETER") lastState: SavedFeatureState?): F = createFeature(savedInstanceState, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; a restored fragment skips initialization and binding here.
        if (savedInstanceState == null) {
            lifecycleInitializers.forEach {
                it.initialize()
            }
            releaseFeature(feature)
            bind(feature)
        }
    }

    /**
     * Returning null here and in getAdditionalSaveState means no extra state is saved.
     */
    override fun createPresenterSaveState(saveState: Parcelable?): SavedFeatureState? {
        return null
    }

    override fun onAttach(context: Context) {
        // Inflation then uses the theme that is current at attach time.
        super.onAttach(ThemedContextWrapper(context, ThemeManager.getCurrentTheme().themeResId))
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // None yields no content view, Resource inflates without attaching to parent, and Custom
        // reuses a prebuilt view.
        return when (val content = layoutContent) {
            is ContentLayout.None -> null
            is ContentLayout.Resource -> inflater.inflate(content.layoutId, parent, false)
            is ContentLayout.Custom -> content.view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe(feature.viewStates(), view)
    }

    override val feature by featureDelegate

    override fun getAdditionalSaveState(): Parcelable? {
        return null
    }

    /**
     * Despite the name, this calls initialize on features that implement InitializableFeature.
     */
    fun releaseFeature(feature: MviFeature<VS, A>) {
        if (feature is InitializableFeature) {
            feature.initialize()
        }
    }

    fun <LL : MviViewModel> createFeatureDelegate(
        factory: (Bundle?, SavedFeatureState?) -> LL,
    ): FeatureDelegate<LL, SavedFeatureState> {
        // The delegate is also the fragment's own entry in lifecycleInitializers, so it is
        // initialized in onCreate.
        return FeatureDelegate<LL, SavedFeatureState>(
            operationCache = null,
            owner = this,
            factory = factory,
            stateSaver = this,
        ).also(lifecycleInitializers::add)
    }
}
