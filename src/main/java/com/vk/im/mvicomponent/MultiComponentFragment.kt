package com.vk.im.mvicomponent

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.vk.core.fragments.BaseFragment
import xsna.ComponentEffect
import xsna.ComponentState
import xsna.UiMeasuringTracker

/**
 * A screen made of several MVI components sharing one layout. The components are created with
 * the fragment, their views are bound to each view of the fragment, and the effects one of them
 * produces are handed to all of them.
 */
abstract class MultiComponentFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {
    private var components: List<MviComponent<*, *, *, *, *, *, *>> = emptyList()
    private val trackers = ArrayList<UiMeasuringTracker>()

    abstract fun createComponents(): Iterable<MviComponent<*, *, *, *, *, *, *>>

    fun getComponents(): List<MviComponent<*, *, *, *, *, *, *>> = components

    fun addMeasuringTracker(tracker: UiMeasuringTracker) {
        trackers.add(tracker)
    }

    fun dispatchAction(action: Any) {
        components.forEach { it.dispatchAction(action) }
    }

    fun dispatchEffects(effects: List<ComponentEffect>) {
        for (effect in effects) {
            components.forEach { it.onEffect(effect) }
        }
    }

    /**
     * Called for every state of every component; the effects returned reach all components.
     */
    open fun onComponentState(component: MviComponent<*, *, *, *, *, *, *>, state: ComponentState): List<ComponentEffect> {
        return emptyList()
    }

    /**
     * Called once the views of all components are bound, after onViewCreated has returned.
     */
    open fun onComponentViewsCreated() {}

    private var viewsBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        components = createComponents().toList()
        components.forEach { it.create() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackers.forEach { it.onViewCreated(view) }
    }

    /**
     * The component views are bound here, right after onViewCreated, so a subclass's
     * onViewCreated has finished setting up its own views first.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val view = view ?: return
        if (viewsBound) return
        viewsBound = true
        components.forEach { component ->
            component.bindView(
                view,
                { c, state -> dispatchEffects(onComponentState(c, state)) },
                { effects -> dispatchEffects(effects) }
            )
        }
        onComponentViewsCreated()
    }

    override fun onDestroyView() {
        viewsBound = false
        components.forEach { it.unbindView() }
        trackers.forEach { it.onViewDestroyed() }
        super.onDestroyView()
    }

    override fun onDestroy() {
        components.forEach { it.destroy() }
        components = emptyList()
        trackers.forEach { it.release() }
        trackers.clear()
        super.onDestroy()
    }
}
