/*
 * Checks that the dialog's activity is still alive before showing or dismissing it, and logs
 * instead of throwing if the call still fails.
 */
package ap2

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import com.vk.log.L

/**
 * Shows and dismisses dialogs without failing when their activity is already finishing.
 */
object DialogUtils {

    @JvmStatic
    fun showSafely(dialog: Dialog) {
        if (isAlive(dialog)) {
            try {
                dialog.show()
            } catch (e: RuntimeException) {
                L.w(e, "dialog show failed")
            }
        }
    }

    @JvmStatic
    fun dismissSafely(dialog: Dialog) {
        // A dialog that is not showing is left alone.
        if (dialog.isShowing && isAlive(dialog)) {
            try {
                dialog.dismiss()
            } catch (e: RuntimeException) {
                L.w(e, "dialog dismiss failed")
            }
        }
    }

    private fun isAlive(dialog: Dialog): Boolean {
        var context = dialog.context
        // Unwraps wrapper contexts down to the activity beneath; a context with no activity under
        // it counts as alive.
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        return context !is Activity || !(context.isFinishing || context.isDestroyed)
    }
}
