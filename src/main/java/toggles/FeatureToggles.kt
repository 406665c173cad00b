package toggles

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Tells whether a feature is switched on by the stored remote toggles.
 */
object FeatureToggles {

    @JvmStatic
    fun isEnabled(type: Features.Type): Boolean = FeatureManager.isEnabled(type)

    /** The experiment a toggle runs, while it is switched on: its variant is the toggle's value. */
    @JvmStatic
    fun getExperiment(type: Features.Type): Experiment? =
        FeatureManager.getToggle(type)?.takeIf { it.isEnabled }?.let { Experiment(it.asInt()) }

    class Experiment(private val variant: Int?) {
        fun variant(): Int? = variant
    }
}
