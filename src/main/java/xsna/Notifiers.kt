package xsna

import android.content.Context
import android.widget.Toast

/** Shows the app's short messages to the user. */
class Notifiers private constructor() {
    fun show(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val instance = Notifiers()

        @JvmStatic
        fun get(): Notifiers = instance
    }
}
