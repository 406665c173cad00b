package xsna

import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.toggle.FeatureManager

/** The clips viewer's toggles for the links that authors attach to their clips, read at each call. */
object ClipFeatureFlags {
    const val KEY_USER_LINKS = "clips_user_links"

    /** Whether the action button shows the links that authors attach (the clips_user_links toggle). */
    fun isEnabled(): Boolean = FeatureManager.Toggle(KEY_USER_LINKS).load().isEnabled

    /** Whether the clip's button shows its author's link: the toggle is on and the clip carries a link. */
    fun isEnabledFor(file: VideoFile): Boolean = isEnabled() && file is ClipVideoFile && file.actionLink != null
}
