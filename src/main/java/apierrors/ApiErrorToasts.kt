package apierrors

import android.widget.Toast
import com.vk.core.util.AppContextHolder
import com.vk.im.R

/** Tells the user in a toast that a call failed: the server's message, or the common error text. */
object ApiErrorToasts {
    fun show(e: Throwable) {
        val context = AppContextHolder.context
        Toast.makeText(context, e.message ?: context.getString(R.string.error), Toast.LENGTH_SHORT).show()
    }
}
