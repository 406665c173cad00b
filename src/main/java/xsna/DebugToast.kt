package xsna

import android.widget.Toast
import com.vk.core.util.AppContextHolder

/**
 * A toast shown on debug builds to point a developer at a problem.
 */
object DebugToast {

    @JvmStatic
    fun show(message: String?, long: Boolean) {
        Toast.makeText(AppContextHolder.context, message ?: "", if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
