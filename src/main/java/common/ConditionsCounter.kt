/*
 * Calls made before start only record values. Because met begins as null, start then reports the
 * current result once, and later calls report only when the result flips.
 */
package common

import com.vk.log.L

/** Keyed conditions: once started, the listener hears true when all of them hold and false when one stops. */
class ConditionsCounter {
    private val conditions = HashMap<Int, Boolean>()
    private var name = ""
    private var listener: ((Boolean) -> Unit)? = null
    private var started = false
    private var met: Boolean? = null

    fun setName(name: String) {
        this.name = name
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun setCondition(key: Int, value: Boolean) {
        conditions[key] = value
        notifyChange()
    }

    fun setEnabled(key: Int, value: Boolean) = setCondition(key, value)

    /**
     * With no conditions set, the check runs over an empty set and gives true.
     */
    fun isMet(): Boolean = conditions.values.all { it }

    fun start() {
        started = true
        notifyChange()
    }

    private fun notifyChange() {
        if (!started) return
        val all = isMet()
        if (all != met) {
            met = all
            L.d(name, all)
            listener?.invoke(all)
        }
    }
}
