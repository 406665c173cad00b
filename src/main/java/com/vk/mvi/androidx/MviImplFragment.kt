package com.vk.mvi.androidx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import common.MviContent
import common.MviSavedState
import com.vk.core.fragments.FragmentImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.MviFeature
import xsna.FeatureContext
import xsna.FeatureInput
import xsna.FeatureParams
import xsna.FragmentLayout
import xsna.MviFeatureArgs
import xsna.ScreenConfig
import xsna.ScreenConfigOwner
import com.vk.core.fragments.FragmentHost
import xsna.StateProperty
import xsna.StoreFactory
import xsna.ViewContent
import xsna.ViewLayout
import shared.FeatureDeps
import shared.ViewConfig
import com.vk.core.ui.tracking.UiTrackingScreen

/**
 * The base of the MVI screens: the fragment creates its feature, shows the layout it provides,
 * binds each new view state of the feature to its view, and hands its actions to the feature.
 * A feature whose view state is made of observable properties (StateProperty) gives it once:
 * the screen builds its content in onCreateContent and observes the parts with renderState and
 * renderProperty while its view lives. A screen may instead create its feature as a store
 * (createStore), name its layout as a ScreenConfigOwner and draw its state in bindState.
 */
abstract class MviImplFragment<F : MviFeature<VS, A>, VS : Any, A : Any> : FragmentImpl() {
    private var feature: F? = null
    private var viewStates: Disposable? = null
    private val propertyObservers = ArrayList<() -> Unit>()

    /**
     * Creates the screen's feature from its arguments (an empty bundle when it has none).
     */
    open fun createFeature(bundle: Bundle, params: FeatureParams): F = createStore(bundle, StoreFactory(params))

    /** Creates the screen's feature as a store, for the screens that don't override createFeature. */
    open fun createStore(arguments: Bundle, storeFactory: StoreFactory): F =
        createFeature(storeFactory.params.savedState, MviFeatureArgs(arguments))

    /** Creates the screen's feature from the state it saved and its arguments. */
    open fun createFeature(savedInstanceState: Bundle?, arguments: MviFeatureArgs): F =
        createFeature(arguments.arguments, FeatureContext(savedInstanceState))

    /** Creates the screen's feature from its arguments in the context of its creation. */
    open fun createFeature(bundle: Bundle, deps: FeatureContext): F =
        createFeature(bundle, FeatureDeps(deps.savedState))

    /** Creates the screen's feature from its arguments and what it is handed on creation. */
    open fun createFeature(bundle: Bundle, deps: FeatureDeps): F =
        createFeature(deps.savedState, FeatureInput(deps.savedState))

    /** Creates the screen's feature from the state it saved (its arguments are the screen's own). */
    open fun createFeature(savedInstanceState: Bundle?, input: FeatureInput): F =
        createFeature(arguments ?: Bundle(), savedInstanceState?.let { MviSavedState(it) })

    /** Creates the screen's feature from its arguments and the state it saved, if any. */
    open fun createFeature(args: Bundle, savedState: MviSavedState?): F =
        throw IllegalStateException("${javaClass.simpleName} creates no feature")

    /** The screen's content, for the screens that build their view themselves. */
    open fun createContent(): MviContent? = null

    /** The owner of the screen's view lifecycle, while the view exists. */
    val viewOwner: LifecycleOwner get() = viewLifecycleOwner

    /** The screen's layout, for the screens that name it with their system bars' config. */
    open fun getSystemBarsConfig(): ScreenConfig? = null

    /** The screen's content, for the screens that don't provide their layout otherwise. */
    open fun getViewContent(): ViewContent? = null

    /** The screen's layout, for the screens that name it with their view's config. */
    open fun getViewConfig(): ViewConfig? = null

    /** Tells the UI tracking which screen this is (a screen that shows more than one kind says which). */
    open fun trackScreen(screen: UiTrackingScreen) {}

    open fun provideLayout(): FragmentLayout {
        (createContent() as? MviContent.ViewContent)?.let { return FragmentLayout.FromView(it.view) }
        getViewConfig()?.let { return FragmentLayout.Resource(it.layoutId) }
        ((this as? ScreenConfigOwner)?.getScreenConfig() ?: getSystemBarsConfig())?.let { config ->
            return when (config) {
                is ScreenConfig.Layout -> FragmentLayout.Resource(config.layoutId)
            }
        }
        return when (val content = getViewContent()) {
            is ViewContent.Layout -> FragmentLayout.Resource(content.layoutId)
            null -> throw IllegalStateException("${javaClass.simpleName} provides no layout")
        }
    }

    /** Draws a view state of the feature; by default the screen builds its content from it. */
    open fun bindViewState(state: VS, view: View) {
        render(state, view)
    }

    /** Draws a view state of the feature; by default it binds the state to the view. */
    open fun render(state: VS, view: View) {
        bindState(state, view)
    }

    /** Draws a view state of the feature on the screen's view. */
    open fun bindState(state: VS, view: View) {
        onBindState(state, view)
    }

    /** Binds the parts of a view state to the screen's views. */
    open fun onBindState(state: VS, view: View) {
        bindView(state, view)
    }

    /** Binds a view state to the screen's root view. */
    open fun bindView(state: VS, root: View) {
        onCreateContent(state, root)
    }

    /** [renderProperty] under the name some screens give it. */
    fun <T : Any> renderValue(property: StateProperty<T>, block: (T) -> Unit) {
        renderProperty(property, block)
    }

    /** [renderState] under the name some screens give it. */
    fun <T : Any> bindState(state: StateProperty<T>, block: (T) -> Unit) {
        renderState(state, block)
    }

    /** [renderProperty] under the name some screens give it. */
    fun <T : Any> bindProperty(property: StateProperty<T>, block: (T) -> Unit) {
        renderProperty(property, block)
    }

    /** Called once the feature is created, after bindFeature. */
    open fun onFeatureCreated(feature: F) {}

    /** Observes the one-off outputs of a feature created as a store (called once, after bindFeature). */
    open fun subscribeToStore(feature: F) {}

    /** Builds the screen's content from the view state and binds its properties to the views. */
    open fun onCreateContent(state: VS, view: View) {}

    /**
     * Called once the feature is created, before any view exists.
     */
    open fun bindFeature(feature: F) {
        onBindFeature(feature)
    }

    /** Observes the feature's one-off events (called once, when the feature is created). */
    open fun onBindFeature(feature: F) {}

    /**
     * Runs [block] with each value of a part of the view state (a sub-state such as the content or
     * the loading) while it is set, until the view is destroyed.
     */
    fun <T : Any> renderState(state: StateProperty<T>, block: (T) -> Unit) {
        propertyObservers.add(state.observe { value -> if (value != null) block(value) })
    }

    /** Runs [block] with each value of a property of the view state until the view is destroyed. */
    fun <T : Any> renderProperty(property: StateProperty<T>, block: (T) -> Unit) {
        renderState(property, block)
    }

    /** [renderState] in the form the screens call on the part itself: [block] runs on its value. */
    fun <T : Any> StateProperty<T>.observeState(block: T.() -> Unit) {
        renderState(this) { it.block() }
    }

    /** [renderProperty] in the form the screens call on the property itself. */
    fun <T : Any> StateProperty<T>.observeValue(block: (T) -> Unit) {
        renderProperty(this, block)
    }

    /** [renderState] for a part of a view state. */
    @JvmName("observeStateOf")
    fun <T : Any> observeState(state: StateProperty<T>, block: (T) -> Unit) {
        renderState(state, block)
    }

    /** [renderProperty] for a property of a view state. */
    @JvmName("observeValueOf")
    fun <T : Any> observeValue(property: StateProperty<T>, block: (T) -> Unit) {
        renderProperty(property, block)
    }

    /** [renderState] for a part of a store's view state. */
    fun <T : Any> observe(state: StateProperty<T>, block: (T) -> Unit) {
        renderState(state, block)
    }

    /** [renderProperty] for a property of a store's view state. */
    fun <T : Any> collect(property: StateProperty<T>, block: (T) -> Unit) {
        renderProperty(property, block)
    }

    /** The activity that holds this screen, its navigation and its fragments. */
    fun getFragmentHost(): FragmentHost = FragmentHost(requireActivity())

    fun getFeature(): F = feature ?: throw IllegalStateException("${javaClass.simpleName}: the feature is not created")

    fun dispatch(action: A) {
        getFeature().accept(action)
    }

    /** Hands the actions to the feature in their order. */
    fun dispatch(vararg actions: A) {
        actions.forEach { getFeature().accept(it) }
    }

    /** [dispatch] under the name some screens give it. */
    fun sendAction(action: A) {
        dispatch(action)
    }

    /** [dispatch] under the name some screens give it. */
    fun processActions(vararg actions: A) {
        dispatch(*actions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (feature == null) {
            val created = createFeature(arguments ?: Bundle(), FeatureParams(savedInstanceState))
            feature = created
            bindFeature(created)
            onFeatureCreated(created)
            subscribeToStore(created)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return when (val layout = provideLayout()) {
            is FragmentLayout.Resource -> inflater.inflate(layout.layoutId, container, false)
            is ViewLayout.Resource -> inflater.inflate(layout.layoutId, container, false)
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
        propertyObservers.forEach { it() }
        propertyObservers.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        feature?.release()
        feature = null
        super.onDestroy()
    }
}
