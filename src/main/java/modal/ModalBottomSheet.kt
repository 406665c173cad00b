package modal

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import modalconfig.ContentConfig
import modalstyles.ModalStyles

/** A sheet over the screen: a title above a view. */
class ModalBottomSheet private constructor(private val dialog: Dialog) {

    interface Callbacks {
        fun onShown(sheet: ModalBottomSheet)

        fun onHidden(sheet: ModalBottomSheet)
    }

    var isResumed: Boolean = false

    private var callbacks: Callbacks? = null

    fun hide() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    class Builder(private val context: Context, private val config: ContentConfig) {
        private var title: CharSequence? = null
        private var style = ModalStyles.DEFAULT
        private var view: View? = null
        private var callbacks: Callbacks? = null
        private var fullScreen = false
        private var onDismiss: (() -> Unit)? = null

        fun setTitle(@StringRes title: Int) = apply { this.title = context.getString(title) }

        fun setStyle(style: ModalStyles) = apply { this.style = style }

        fun setView(view: View) = apply { this.view = view }

        fun setCallbacks(callbacks: Callbacks) = apply { this.callbacks = callbacks }

        fun setFullScreen() = apply { fullScreen = true }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        fun show(): ModalBottomSheet {
            val dialog = Dialog(context)
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            title?.let { root.addView(TextView(context).apply { text = it }) }
            view?.let { root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (config.scrollable) ViewGroup.LayoutParams.WRAP_CONTENT else 0, 1f)) }
            dialog.setContentView(root)
            if (fullScreen) {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val sheet = ModalBottomSheet(dialog)
            sheet.callbacks = callbacks
            dialog.setOnDismissListener {
                sheet.callbacks?.onHidden(sheet)
                onDismiss?.invoke()
            }
            dialog.show()
            callbacks?.onShown(sheet)
            return sheet
        }
    }
}
