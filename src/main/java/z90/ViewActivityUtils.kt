package z90

import android.app.Activity
import android.view.View
import com.vk.core.extensions.toActivityOrNull

object ViewActivityUtils {
    /** The activity the view is shown in: its own context's, else its root view's. */
    @JvmStatic
    fun getActivity(view: View): Activity? = view.context.toActivityOrNull() ?: view.rootView?.context?.toActivityOrNull()
}
