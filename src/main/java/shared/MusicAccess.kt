package shared

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Whether the viewer may open music: not while music is restricted in the app's settings. */
object MusicAccess {
    @JvmStatic
    fun isAvailable(context: Context?): Boolean =
        !(context ?: AppContextHolder.context).getSharedPreferences("music", Context.MODE_PRIVATE).getBoolean("restricted", false)
}
