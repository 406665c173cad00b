/*
 * Builds a bottom sheet dialog from the settings its Builder collects: handle, icon, custom
 * content, title, message, menu rows, positive and negative buttons and a line of action text,
 * stacked in one vertical column. show creates the fragment, attaches the builder as params and
 * adds it to the activity's fragment manager; onCreateDialog then sizes the window and builds the
 * column. The sheet listener hears onShown once, on the first start, and onHidden on dismiss,
 * after the dismiss listener. A slide callback, when set, lets the column be dragged down and
 * closes it past a third of its height.
 */
package com.vk.core.dialogs.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.core.ui.bottomsheet.internal.SheetBehavior
import com.vk.core.ui.bottomsheet.internal.ViewProvider
import common.SheetConfigurator
import xsna.BottomSheetAction

/**
 * A dialog that slides up from the bottom of the screen: an optional icon, title, message and
 * up to two buttons. Made with its Builder.
 */
open class ModalBottomSheet : BuiltSheet<ModalBottomSheet.Builder>(), ModalDialogInterface {

    override fun onFirstShown(params: Builder) {
        params.sheetListener?.onShown()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Shown expanded, the sheet takes the height its behavior leaves it.
        val behavior = params?.behavior
        // The expanded height is the screen height times one minus the behavior's ratio: on a 2000
        // px screen with a ratio of 0.25 the window is 1500 px high. Without a behavior, or when
        // not expanded, the window wraps its content.
        val height = if (params?.expandedOnShow == true && behavior != null) {
            (context.resources.displayMetrics.heightPixels * (1f - behavior.ratio)).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // When params is null, as after a recreation, there is no content and the dialog is empty;
        // onCreate has already asked such a sheet to close.
        return bottomDialog(context, params?.let { createContent(context, it) }, height).also { dialog ->
            params?.let { b ->
                dialog.setCanceledOnTouchOutside(b.dismissOnTouchOutside)
                // When not full width, the window is as wide as the screen but no wider than 480
                // dp, keeping the height chosen above.
                if (!b.fullWidth) dialog.window?.setLayout(minOf(context.resources.displayMetrics.widthPixels, Screen.dp(480)), height)
                // The configurator runs last, after the touch-outside and width settings are
                // applied.
                b.configurator?.configure(this)
            }
        }
    }

    /**
     * Null until setSlideCallback is called; while null, the touch listener declines every event
     * and the sheet cannot be pulled.
     */
    private var slideCallback: ((View, Float) -> Boolean)? = null

    /** Lets the sheet be pulled down: [callback] hears the pulled part of its height and allows the move; pulled past a third, it closes. */
    fun setSlideCallback(callback: (View, Float) -> Boolean) {
        slideCallback = callback
    }

    private fun pullToClose(root: View) {
        // Kept by the listener across events: set on ACTION_DOWN and measured from on each move.
        var startY = 0f
        root.setOnTouchListener { v, event ->
            val callback = slideCallback ?: return@setOnTouchListener false
            // Only a downward pull counts; an upward finger gives 0.
            val dy = (event.rawY - startY).coerceAtLeast(0f)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startY = event.rawY
                // The callback gets the pulled fraction of the view's height, with the height
                // floored at 1 so it is never divided by zero, and the view moves only when the
                // callback returns true: 150 px pulled on a 600 px sheet passes 0.25.
                MotionEvent.ACTION_MOVE -> if (callback(v, dy / v.height.coerceAtLeast(1))) v.translationY = dy
                // On release, a pull of more than a third closes the sheet (over 200 px on a 600
                // px sheet); a shorter one animates it back into place.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (v.translationY > v.height / 3f) dismiss() else v.animate().translationY(0f)
            }
            // While a callback is set, every event is consumed, so the column receives the whole
            // gesture.
            true
        }
    }

    private fun createContent(context: Context, b: Builder): View {
        val pad = Screen.dp(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        // Each padding left unset on the builder falls back to 16 dp for both of its sides.
        root.setPadding(b.horizontalPadding ?: pad, b.verticalPadding ?: pad, b.horizontalPadding ?: pad, b.verticalPadding ?: pad)
        // A backgroundAttr of 0 means unset, so the theme's colorBackground is used; a Drawable
        // from setBackground then replaces this colour.
        root.setBackgroundColor(ContextUtils.resolveColor(context, if (b.backgroundAttr != 0) b.backgroundAttr else android.R.attr.colorBackground))
        b.background?.let { root.background = it }
        if (b.handleVisible) {
            // The handle is a 36 by 4 dp bar in the theme's secondary text colour.
            root.addView(View(context).apply { setBackgroundColor(ContextUtils.resolveColor(context, android.R.attr.textColorSecondary)) }, LinearLayout.LayoutParams(Screen.dp(36), Screen.dp(4)))
        }
        pullToClose(root)
        // An icon of 0 means no icon; a tint of 0 leaves the icon untinted.
        if (b.iconRes != 0) {
            root.addView(ImageView(context).apply {
                setImageResource(b.iconRes)
                if (b.iconTint != 0) setColorFilter(ContextUtils.resolveColor(context, b.iconTint))
            })
        }
        (b.viewProvider?.view ?: b.contentView)?.let { content ->
            (content.parent as? ViewGroup)?.removeView(content)
            // The view provider's view is used over the content view. The view is taken off any
            // earlier parent first, since a view can have only one parent, and the callback sees
            // it once it is in the column.
            root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            b.onContentViewCreated?.invoke(content)
        }
        b.titleText?.takeIf { !b.toolbarHidden }?.let { root.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER; setPadding(0, pad / 2, 0, 0) }) }
        // Title and message are centred; the message takes the larger bottom padding, which
        // separates it from the rows and buttons below.
        b.message?.let { root.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER; setPadding(0, pad / 2, 0, pad) }) }
        // Order in the column: menu rows, positive button, negative button, then the action text.
        b.actions.forEach { root.addView(createAction(context, it, b.actionListener)) }
        b.positiveText?.let { root.addView(createButton(context, it, ModalDialogInterface.BUTTON_POSITIVE, b.positiveListener)) }
        b.negativeText?.let { root.addView(createButton(context, it, ModalDialogInterface.BUTTON_NEGATIVE, b.negativeListener)) }
        b.actionText?.let { text ->
            root.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(0, pad, 0, 0)
                // Unlike the buttons, tapping the action text does not close the sheet.
                setOnClickListener { b.actionClickListener?.invoke() }
            })
        }
        return root
    }

    /**
     * A button runs its listener, then closes the sheet.
     */
    private fun createButton(context: Context, text: CharSequence, which: Int, listener: ModalDialogInterface.OnClickListener?): Button =
        Button(context).apply {
            this.text = text
            // Any value of which other than BUTTON_POSITIVE gets the button2 id.
            id = if (which == ModalDialogInterface.BUTTON_POSITIVE) android.R.id.button1 else android.R.id.button2
            setOnClickListener {
                // The listener runs before dismiss, so the sheet is still on screen while it runs;
                // with a null listener the button only closes the sheet.
                listener?.onClick(which)
                dismiss()
            }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    /**
     * A menu row: a tap hands its action to the listener, which decides whether the sheet closes.
     */
    private fun createAction(context: Context, action: BottomSheetAction, listener: ((BottomSheetAction) -> Unit)?): TextView =
        TextView(context).apply {
            setText(action.titleRes)
            // A title colour, when given, is read from the theme attribute it carries.
            action.titleColor?.let { setTextColor(ContextUtils.resolveColor(context, it.attr)) }
            val pad = Screen.dp(12)
            setPadding(0, pad, 0, pad)
            setOnClickListener { listener?.invoke(action) }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    /**
     * Closes the sheet; safe after the state is saved.
     */
    fun hide() {
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both listeners come from params; after a recreation params is null and neither is
        // called.
        params?.dismissListener?.onDismiss()
        params?.sheetListener?.onHidden()
    }

    /**
     * Holds every setting in an internal field that the sheet reads in onCreateDialog; unset
     * fields keep the defaults below, where 0 and null mean not set.
     */
    open class Builder(val context: Context) {
        internal var iconRes: Int = 0
        internal var iconTint: Int = 0
        internal var sheetListener: BottomSheetCallbacks.Listener? = null
        internal var titleText: CharSequence? = null
        internal var message: CharSequence? = null
        internal var positiveText: CharSequence? = null
        internal var positiveListener: ModalDialogInterface.OnClickListener? = null
        internal var negativeText: CharSequence? = null
        internal var negativeListener: ModalDialogInterface.OnClickListener? = null
        internal var dismissListener: ModalDialogInterface.OnDismissListener? = null
        internal var actions: List<BottomSheetAction> = emptyList()
        internal var actionListener: ((BottomSheetAction) -> Unit)? = null
        internal var contentView: View? = null
        internal var backgroundAttr: Int = 0
        internal var behavior: SheetBehavior? = null
        internal var expandedOnShow: Boolean = false
        /**
         * Defaults: a touch outside closes the sheet, the sheet is full width, and no handle is
         * shown.
         */
        internal var dismissOnTouchOutside = true
        internal var fullWidth = true
        internal var handleVisible = false
        internal var horizontalPadding: Int? = null
        internal var verticalPadding: Int? = null
        internal var background: Drawable? = null
        internal var viewProvider: ViewProvider? = null
        internal var configurator: SheetConfigurator? = null
        internal var onContentViewCreated: ((View) -> Unit)? = null
        internal var toolbarHidden: Boolean = false
        internal var actionText: CharSequence? = null
        internal var actionClickListener: (() -> Unit)? = null

        /** A builder whose sheet tells [listener] when it is shown and when it is hidden. */
        constructor(context: Context, listener: BottomSheetCallbacks.Listener?) : this(context) {
            sheetListener = listener
        }

        fun setIcon(@DrawableRes icon: Int) = apply { iconRes = icon }

        /** The icon, tinted with the colour of the theme attribute [tint]. */
        fun setIcon(@DrawableRes icon: Int, @AttrRes tint: Int) = apply {
            iconRes = icon
            iconTint = tint
        }

        /**
         * String resources are resolved now with the builder's context, not when the sheet is
         * shown.
         */
        fun setTitle(@StringRes title: Int) = apply { this.titleText = context.getString(title) }

        fun setTitle(title: CharSequence?) = apply { this.titleText = title }

        fun setMessage(@StringRes message: Int) = apply { this.message = context.getString(message) }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        /**
         * With a null listener the button is still shown, and a tap then only closes the sheet.
         */
        fun setPositiveButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener?) = apply {
            positiveText = context.getString(text)
            positiveListener = listener
        }

        fun setNegativeButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener?) = apply {
            negativeText = context.getString(text)
            negativeListener = listener
        }

        /**
         * Rows of a menu, shown in the given order above the buttons.
         */
        fun setActions(actions: List<BottomSheetAction>, listener: (BottomSheetAction) -> Unit) = apply {
            this.actions = actions
            actionListener = listener
        }

        /**
         * A view of the sheet's own, shown above the title and buttons.
         */
        fun setContentView(view: View) = apply { contentView = view }

        fun setOnDismissListener(listener: ModalDialogInterface.OnDismissListener?) = apply { dismissListener = listener }

        /** The sheet's own view (see [setContentView]). */
        fun setCustomView(view: View) = setContentView(view)

        /** The sheet's background: the colour of the theme attribute [attr]. */
        fun setBackgroundAttr(@AttrRes attr: Int) = apply { backgroundAttr = attr }

        fun setBehavior(behavior: SheetBehavior) = apply { this.behavior = behavior }

        fun setBackground(background: Drawable) = apply { this.background = background }

        fun setExpanded(expanded: Boolean) = setExpandedOnShow(expanded)

        fun setDismissOnTouchOutside(dismiss: Boolean) = apply { dismissOnTouchOutside = dismiss }

        fun setFullWidth(fullWidth: Boolean) = apply { this.fullWidth = fullWidth }

        fun setHandleVisible(visible: Boolean) = apply { handleVisible = visible }

        fun setHorizontalPadding(padding: Int) = apply { horizontalPadding = padding }

        fun setVerticalPadding(padding: Int) = apply { verticalPadding = padding }

        fun setViewProvider(provider: ViewProvider) = apply { viewProvider = provider }

        fun setConfigurator(configurator: SheetConfigurator) = apply { this.configurator = configurator }

        fun setOnContentViewCreated(action: (View) -> Unit) = apply { onContentViewCreated = action }

        /** Shows the sheet at the full height its behavior allows, not just around its content. */
        fun setExpandedOnShow(expanded: Boolean) = apply { expandedOnShow = expanded }

        /** No title bar: the title set is not shown. */
        fun hideToolbar() = apply { toolbarHidden = true }

        /** A line of text under the content that runs the action click listener when tapped. */
        fun setActionText(text: CharSequence?) = apply { actionText = text }

        fun setOnActionClick(listener: () -> Unit) = apply { actionClickListener = listener }

        /**
         * Subclasses override create to return their own sheet type; build then attaches this
         * builder to it as params.
         */
        open fun create(): ModalBottomSheet = ModalBottomSheet()

        open fun build(): ModalBottomSheet = create().also { it.params = this }

        /**
         * Shows the sheet over the activity of the builder's context.
         */
        fun show(tag: String? = null): ModalBottomSheet {
            // Throws IllegalStateException when the context does not lead to a FragmentActivity;
            // the tag defaults to the class's simple name.
            val sheet = build()
            val activity = ContextUtils.toActivity(context) as? FragmentActivity
                ?: throw IllegalStateException("ModalBottomSheet needs a FragmentActivity context")
            sheet.show(activity.supportFragmentManager, tag ?: ModalBottomSheet::class.java.simpleName)
            return sheet
        }
    }
}
