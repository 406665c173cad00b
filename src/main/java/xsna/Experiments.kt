package xsna

import com.vk.clips.config.viewers.api.experiments.models.ClipsMusicTemplatesConfig
import com.vk.toggle.FeatureManager

/**
 * The clips viewer's experiments, read from the server's toggles (FeatureManager) at each call; a
 * toggle the server did not send gives the experiment's default.
 */
class Experiments {
    /** Music templates: {"behavior": "button_to_templates"|"badge_to_templates"|"badge_to_grid"} when on. */
    fun musicTemplatesConfig(): ClipsMusicTemplatesConfig {
        val toggle = FeatureManager.Toggle(KEY_MUSIC_TEMPLATES).load()
        if (!toggle.isEnabled) return ClipsMusicTemplatesConfig.defaultConfig()
        return ClipsMusicTemplatesConfig.Companion().create(true, toggle.asJson()?.optString("behavior"))
    }

    companion object {
        const val KEY_MUSIC_TEMPLATES = "clips_music_templates"
    }
}
