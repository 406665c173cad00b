package experiments

import com.vk.toggle.Features
import toggles.FeatureToggles

/** Whether the music player's experiments run for this user, as the remote toggle says. */
object MusicExperiments {
    fun isEnabled(): Boolean = FeatureToggles.isEnabled(Features.Type.FEATURE_MUSIC_PLAYER_EXPERIMENTS)
}
