package shared

import android.content.Context
import android.widget.Toast

/** The hint the chat profile shows over its screen, one at a time. */
class ChatProfileOverlays private constructor(private val context: Context) {
    private var shown: Toast? = null

    fun show(hint: ChatProfileCommand.ShowHint) {
        dismiss()
        shown = Toast.makeText(context, hint.text, Toast.LENGTH_LONG).also { it.show() }
    }

    fun dismiss() {
        shown?.cancel()
        shown = null
    }

    companion object {
        fun create(context: Context): ChatProfileOverlays = ChatProfileOverlays(context)
    }
}
