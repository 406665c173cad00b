package shared

import android.content.Context
import com.vk.core.util.ContextUtils
import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationHost

/** The navigation of the activity a context belongs to. */
object NavigationDelegates {
    /** The navigation delegate of the context's activity; null when it hosts none. */
    @JvmStatic
    fun from(context: Context?): NavigationDelegate<*>? =
        (ContextUtils.toActivity(context) as? NavigationHost)?.navigationDelegate
}
