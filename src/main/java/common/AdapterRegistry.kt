package common

import com.vk.core.util.Screen

/** Holds the list of the services menu whose view exists; none once that view is gone. */
class AdapterRegistry {
    var adapter: MenuAdapter? = null
        private set

    fun register(adapter: MenuAdapter?) {
        this.adapter = adapter
    }

    companion object {
        val instance = AdapterRegistry()

        /** What [calculate] gives for the screen's height. */
        fun computeItemCount(calculate: (Int) -> Int): Int = calculate(Screen.height())
    }
}
