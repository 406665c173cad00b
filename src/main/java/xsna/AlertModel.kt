/*
 * Builder collects an alert's parts and AlertModel copies them once at build time. AlertPresenter
 * turns a model into a platform AlertDialog and shows it. A button that was never set is left off
 * the dialog, and an icon of 0 means no icon.
 */
package xsna

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment

/** What an alert shows: its icon, title, message and two buttons, each with what it does. */
class AlertModel private constructor(builder: Builder) {
    val icon = builder.icon
    val title = builder.title
    val message = builder.message
    val positive = builder.positive
    val negative = builder.negative

    fun interface ButtonListener {
        fun onClick()
    }

    class Builder {
        internal var icon = 0
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        /**
         * Text and listener are kept as a pair, so a button is either fully set or absent; setting
         * it again replaces the earlier pair.
         */
        internal var positive: Pair<CharSequence, ButtonListener>? = null
        internal var negative: Pair<CharSequence, ButtonListener>? = null

        fun setIcon(icon: Int) = apply { this.icon = icon }

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setPositiveButton(text: CharSequence, listener: ButtonListener) = apply { positive = text to listener }

        fun setNegativeButton(text: CharSequence, listener: ButtonListener) = apply { negative = text to listener }

        fun build() = AlertModel(this)
    }
}

/** Shows alerts over a screen. */
class AlertPresenter(private val context: Context) {
    fun show(model: AlertModel): AlertDialog {
        val builder = AlertDialog.Builder(context).setTitle(model.title).setMessage(model.message)
        if (model.icon != 0) builder.setIcon(model.icon)
        // Only the model's listener is called; closing the dialog after a button press is left to
        // the platform dialog.
        model.positive?.let { (text, listener) -> builder.setPositiveButton(text) { _, _ -> listener.onClick() } }
        model.negative?.let { (text, listener) -> builder.setNegativeButton(text) { _, _ -> listener.onClick() } }
        // show() creates the dialog and displays it at once; the returned dialog lets the caller
        // dismiss it later.
        return builder.show()
    }
}

/**
 * Needs the fragment to be attached, because requireContext throws otherwise.
 */
fun Fragment.alertPresenter(): AlertPresenter = AlertPresenter(requireContext())
