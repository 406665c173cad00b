package xsna

import com.vk.clips.config.viewers.api.experiments.models.ClipsMusicTemplatesConfig
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile

/** The music templates experiment as the clip's action button reads it. */
class MusicTemplateActionButtonUtils(private val experiments: Experiments) {
    /**
     * Whether the clip's button offers its music as a template: the experiment is on with the
     * action button behaviour, and the clip plays a music track.
     */
    fun isMusicTemplate(file: VideoFile): Boolean {
        val config = experiments.musicTemplatesConfig()
        return config.isOn && config.behavior == ClipsMusicTemplatesConfig.Behavior.ACTION_BUTTON &&
            (file as? ClipVideoFile)?.musicTrack != null
    }
}
