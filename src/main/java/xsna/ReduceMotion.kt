package xsna

import android.provider.Settings
import com.vk.core.util.AppContextHolder

/** The system's "remove animations" setting: on when the animator duration scale is 0. */
class ReduceMotion {
    fun isEnabled(): Boolean =
        Settings.Global.getFloat(AppContextHolder.context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
}
