/*
 * Both paths go to FeatureManager: Manager.findToggle gives the whole toggle or null, while
 * isEnabled only tells whether it is on.
 */
package toggles

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Reads the stored feature toggles.
 */
object Toggles {

    object Manager {
        fun findToggle(type: Features.Type): FeatureManager.Toggle? = FeatureManager.getToggle(type)
    }

    @JvmStatic
    val manager: Manager = Manager

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean = FeatureManager.isEnabled(type)
}
