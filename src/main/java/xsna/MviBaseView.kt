package xsna

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/** What the view of an MVI screen lives as long as: the lifecycle of the screen that shows it. */
typealias ViewOwner = androidx.lifecycle.LifecycleOwner

/**
 * The view of an MVI screen: it inflates its layout, draws each state it is given ([render]) and
 * publishes the user's actions.
 */
abstract class MviBaseView<S : Any, A : Any>(
    val context: Context,
    val publisher: (A) -> Unit,
    @LayoutRes layoutId: Int,
) {
    private val root: View = LayoutInflater.from(context).inflate(layoutId, null, false)
    private val drawn = HashMap<Class<*>, Any>()

    abstract val viewOwner: ViewOwner

    fun root(): View = root

    abstract fun render(state: S)

    /** Runs [block] with a part of the state when the state has it. */
    fun <T : Any> observe(part: T?, block: (T) -> Unit) {
        if (part != null) block(part)
    }

    /** Runs [block] with [value] unless that block already drew an equal value. */
    fun <T : Any> observeState(value: T?, block: (T) -> Unit) {
        if (value == null || drawn[block.javaClass] == value) return
        drawn[block.javaClass] = value
        block(value)
    }
}
