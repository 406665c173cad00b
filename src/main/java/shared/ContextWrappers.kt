package shared

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.auth.multiaccount.R

object ContextWrappers {
    /**
     * The context in the theme of the sign-in screens, which defines their colours.
     */
    @JvmStatic
    fun wrap(context: Context): Context = ContextThemeWrapper(context, R.style.VkAuthTheme)
}
