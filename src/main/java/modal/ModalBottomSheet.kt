/*
 * Builds and shows a Dialog-backed sheet. The Builder collects a title, a content view, buttons,
 * callbacks, a full-screen flag, a dismiss listener and tracking. show lays these out in a
 * vertical LinearLayout in this order: title, view, buttons. show comes last and returns the
 * ModalBottomSheet that wraps the shown dialog, which hide dismisses. On any dismissal the sheet's
 * callbacks hear onHidden before the builder's dismiss listener runs.
 */
package modal

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat
import modalconfig.ContentConfig
import modalconfig.contentConfig
import modalstyles.ModalStyles
import modaltracking.ModalTracking

/** A sheet over the screen: a title above a view. */
class ModalBottomSheet private constructor(private val dialog: Dialog) {

    /**
     * onShown runs after dialog.show and the tracking report; onHidden runs from the dialog's
     * dismiss listener, whatever closed it.
     */
    interface Callbacks {
        fun onShown(sheet: ModalBottomSheet)

        fun onHidden(sheet: ModalBottomSheet)
    }

    /**
     * Only set from outside, for example by callbacks; nothing in the sheet reads it.
     */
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
        /**
         * Only the tracking constructor sets this; with the primary constructor it stays null and
         * show reports nothing.
         */
        private var tracking: ModalTracking.Screen? = null
        /**
         * A primary button is inserted at index 0 and a secondary one is appended, so calling
         * secondary then primary still puts primary on top.
         */
        private val buttons = ArrayList<Pair<CharSequence, () -> Unit>>()

        /** A sheet that reports itself to the statistics as [tracking] says when shown. */
        constructor(context: Context, tracking: ModalTracking.Screen) : this(context, contentConfig()) {
            this.tracking = tracking
        }

        /**
         * Same as setView; whichever is called last wins.
         */
        fun setCustomView(view: View) = setView(view)

        /** The main button under the view; a click runs [action] and closes the sheet. */
        fun setPrimaryButton(@StringRes text: Int, action: () -> Unit) = apply { buttons.add(0, context.getString(text) to action) }

        /** The second button, under the primary one; a click runs [action] and closes the sheet. */
        fun setSecondaryButton(@StringRes text: Int, action: () -> Unit) = apply { buttons.add(context.getString(text) to action) }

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
            // A scrollable config wraps the view to its content; otherwise height 0 with weight 1
            // makes it fill the space between title and buttons, as contentConfig() does.
            view?.let { root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (config.scrollable) ViewGroup.LayoutParams.WRAP_CONTENT else 0, 1f)) }
            for ((text, action) in buttons) {
                root.addView(Button(context).apply {
                    this.text = text
                    setOnClickListener {
                        // The action runs before the dismiss, so onHidden and the dismiss listener
                        // fire after it.
                        action()
                        dialog.dismiss()
                    }
                })
            }
            dialog.setContentView(root)
            if (fullScreen) {
                // Applied after setContentView; with no window, nothing changes.
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val sheet = ModalBottomSheet(dialog)
            sheet.callbacks = callbacks
            // Set before dialog.show, so no dismissal can miss it.
            dialog.setOnDismissListener {
                sheet.callbacks?.onHidden(sheet)
                onDismiss?.invoke()
            }
            dialog.show()
            (tracking as? ModalTracking.Screen.Tracked)?.let {
                // The screen starts as NOWHERE and the tracker fills in the real one before it is
                // reported.
                val screen = UiTrackingScreen(SchemeStat.EventScreen.NOWHERE)
                it.tracker.fillTrackingScreen(screen)
                UiTracker.onScreenShown(screen)
            }
            callbacks?.onShown(sheet)
            return sheet
        }
    }
}
