package common

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import xsna.MviBaseView

typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner

typealias Clearable = xsna.Clearable

typealias ItemSpacingDecoration = xsna.GridSpacingItemDecoration

/** An MVI view that publishes through [publish] and binds each part of its state when it changes. */
abstract class MviView<S : Any, A : Any>(context: Context, val publish: (A) -> Unit, @LayoutRes layoutId: Int) :
    MviBaseView<S, A>(context, publish, layoutId) {
    private val bound = HashMap<Class<*>, Any?>()

    val rootView: View get() = root()

    /** Runs [block] with a part of the state when the state has it. */
    fun <T : Any> bindState(part: T?, block: (T) -> Unit) = observe(part, block)

    /** Runs [block] with [value] (null too) unless that block already bound an equal value. */
    fun <T> bindTo(value: T, block: (T) -> Unit) {
        val key = block.javaClass
        if (bound.containsKey(key) && bound[key] == value) return
        bound[key] = value
        block(value)
    }
}

/** A list adapter whose rows are made by the holder registered for each item's class. */
open class ItemsAdapter : xsna.ViewTypeAdapter() {
    fun <T : Any> registerType(type: Class<T>, factory: (android.view.ViewGroup) -> xsna.ItemHolder<in T>) = register(type, factory)
}
