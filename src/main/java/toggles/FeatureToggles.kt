package toggles

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Tells whether a feature is switched on by the stored remote toggles.
 */
object FeatureToggles {

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean = FeatureManager.isEnabled(type)
}
