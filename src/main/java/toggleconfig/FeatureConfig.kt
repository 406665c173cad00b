package toggleconfig

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * A toggle whose value is parsed into a config. get() parses the value of the enabled toggle once
 * and keeps the result; peek() gives only what is kept; clear() drops it.
 */
class FeatureConfig<T>(
    private val type: Features.Type,
    private val parser: (String) -> T
) {
    @Volatile
    private var cached: T? = null

    @Synchronized
    fun get(): T? {
        cached?.let { return it }
        val toggle = FeatureManager.getToggle(type) ?: return null
        val value = toggle.value
        if (!toggle.isEnabled || value == null) return null
        return parser(value).also { cached = it }
    }

    fun peek(): T? = cached

    @Synchronized
    fun clear() {
        cached = null
    }
}
