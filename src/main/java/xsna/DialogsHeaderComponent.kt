/*
 * The header is an MVI component: Feature keeps whether the engine is ready and whether the
 * dialogs list is loading, and HeaderView turns that state into one title string. Readiness
 * follows the engine's event stream. The loading flag arrives as UpdatingEffect, which
 * DialogsListComponent produces from each of its states. Each such effect also checks readiness
 * again, so a missed engine event is caught up on the next list update.
 */
package xsna

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.mvicomponent.BaseFeature
import com.vk.im.mvicomponent.MviComponent
import com.vk.im.mvicomponent.MviView

/**
 * The title above the dialogs: "Connecting…" while the engine is not started, "Updating…" while
 * the list loads, else the screen's title.
 */
class DialogsHeaderComponent(
    host: Fragment,
    private val engine: ImEngine
) : MviComponent<DialogsHeaderComponent.State, Unit, Unit, Unit,
    DialogsHeaderComponent.Feature, DialogsHeaderComponent.State, DialogsHeaderComponent.HeaderView>(host) {

    data class State(val isConnected: Boolean, val isUpdating: Boolean) : ComponentState

    /**
     * Tells the header whether the dialogs list is loading.
     */
    data class UpdatingEffect(val isUpdating: Boolean) : ComponentEffect

    /**
     * Readiness is read once at construction; loading starts false until the first UpdatingEffect.
     */
    inner class Feature : BaseFeature<State, Unit, Unit, Unit>(State(engine.isReady(), false)) {
        init {
            engine.observeEvents().bindSubscribe { onEngineChanged() }
        }

        fun onEngineChanged() {
            val ready = engine.isReady()
            // Only a changed value is written, so repeated engine events with the same readiness
            // cause no state update.
            if (ready != state.isConnected) updateState { it.copy(isConnected = ready) }
        }

        fun setUpdating(updating: Boolean) {
            if (updating != state.isUpdating) updateState { it.copy(isUpdating = updating) }
        }
    }

    class HeaderView(private val title: TextView) : MviView<State, Unit> {
        override var wishListener: ((Unit) -> Unit)? = null

        override fun render(state: State) {
            title.setText(
                when {
                    !state.isConnected -> R.string.im_dialogs_connecting
                    state.isUpdating -> R.string.im_dialogs_updating
                    else -> R.string.im_dialogs_title
                }
            )
        }
    }

    override fun createFeature() = Feature()

    override fun createView(root: View) = HeaderView(root.findViewById<TextView>(R.id.dialogs_header_title)!!)

    override fun mapState(state: State) = state

    override fun onEffect(effect: ComponentEffect) {
        if (effect is UpdatingEffect) {
            feature.setUpdating(effect.isUpdating)
            feature.onEngineChanged()
        }
    }
}
