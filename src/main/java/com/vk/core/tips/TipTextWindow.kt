package com.vk.core.tips

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.vk.core.ui.themes.NavigationBarStyle
import java.lang.ref.WeakReference

/**
 * A tip with a title and a text over the dimmed screen, pointing at an anchor: it fronts
 * [TipBuilder], which draws and places it.
 */
class TipTextWindow(
    private val context: Context,
    private val title: CharSequence?,
    private val text: CharSequence?,
    /** Gravity.TOP shows the tip above the anchor, Gravity.BOTTOM below; else the anchor's half of the screen decides. */
    private val gravity: Int = Gravity.NO_GRAVITY,
    private val backgroundType: TipBackground.Type = TipBackground.Type.ROUND_RECT,
    private val onTipClickListener: View.OnClickListener? = null,
    /** Where the tail sits along the tip's width, 0 (start) to 1 (end). */
    private val tailPivotRelativeToMaxTipWidth: Float = 0.5f,
    /** With a close button only the button closes the tip; without, a tap on the tip does. */
    private val withCloseButton: Boolean = false,
    /** The view the tip points at; once it leaves the window the tip closes. */
    private val anchorView: WeakReference<View>? = null,
    private val style: Style? = null,
    private val onCloseListener: OnCloseListener? = null,
) {

    /** The tip's colours and dim; null keeps [TipBuilder]'s. */
    class Style(
        val backgroundColor: Int? = null,
        val textColor: Int? = null,
        val dimAmount: Float? = null,
    )

    enum class WindowStyle {
        /** Over the whole screen, the status and navigation bars too. */
        FULLSCREEN,
    }

    /** Hears why the tip closed: one of [TipBuilder]'s DISMISS_* reasons. */
    fun interface OnCloseListener {
        fun onClose(reason: Int)
    }

    private var tooltip: TipBuilder.Tooltip? = null
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismiss() }
    private val anchorDetachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            dismiss()
        }
    }

    /**
     * Shows the tip at the rect [anchorRectProvider] gives (screen coordinates), leaving the one
     * [bgCutOutRectProvider] gives clear of the dim (the anchor's when null). Returns this tip,
     * or null when the context has no activity to show it in.
     */
    fun show(
        context: Context,
        cancelable: Boolean = true,
        anchorRectProvider: () -> RectF,
        bgCutOutRectProvider: (() -> RectF)? = null,
        navigationBarStyle: NavigationBarStyle? = null,
        durationMs: Long = 0L,
    ): TipTextWindow? {
        val rect = anchorRectProvider()
        val cutOut = bgCutOutRectProvider?.invoke() ?: rect
        val builder = TipBuilder(
            title = title ?: "",
            text = text ?: "",
            hasTail = true,
            backgroundColor = style?.backgroundColor ?: Color.WHITE,
            tailPivotRelativeToMaxTipWidth = tailPivotRelativeToMaxTipWidth,
            showActions = withCloseButton,
            customViewContainerFactory = { ctx -> if (withCloseButton) closeButton(ctx) else null },
            background = TipBackground.shape(context, backgroundType),
            onTargetClickListener = null,
            onTipClickListener = onTipClickListener,
            onTipDismissedListener = object : TipBuilder.OnDismissListener {
                override fun onDismiss(reason: Int) {
                    release()
                    onCloseListener?.onClose(reason)
                }
            },
            gravity = gravity,
            textColor = style?.textColor,
            dimAmount = style?.dimAmount ?: DIM_AMOUNT,
            cancelable = cancelable,
            navigationBarStyle = navigationBarStyle,
        )
        tooltip = builder.show(context, rect, cutOut) ?: return null
        anchorView?.get()?.addOnAttachStateChangeListener(anchorDetachListener)
        if (durationMs > 0) handler.postDelayed(dismissRunnable, durationMs)
        return this
    }

    /** Closes the tip if it shows; the close listener hears [TipBuilder.DISMISS_SILENT]. */
    fun dismiss() {
        tooltip?.dismiss(false)
    }

    private fun release() {
        handler.removeCallbacks(dismissRunnable)
        anchorView?.get()?.removeOnAttachStateChangeListener(anchorDetachListener)
        tooltip = null
    }

    private fun closeButton(context: Context): View = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        contentDescription = context.getString(android.R.string.cancel)
        style?.textColor?.let { setColorFilter(it) }
        setOnClickListener { this@TipTextWindow.tooltip?.dismiss(true) }
    }

    companion object {
        private const val DIM_AMOUNT = 0.6f

        /**
         * Shows a text tip at [anchorRect] (screen coordinates) for [durationMs] (0: until closed),
         * colours given as colour ints; [windowStyle] is where the tip's window lies (TipBuilder's
         * is always [WindowStyle.FULLSCREEN]). Null when it could not show.
         */
        fun show(
            context: Context,
            text: CharSequence?,
            title: CharSequence?,
            anchorRect: RectF,
            windowStyle: WindowStyle,
            textColor: Int,
            backgroundColor: Int,
            dimAmount: Float,
            cancelable: Boolean,
            navigationBarStyle: NavigationBarStyle,
            durationMs: Long,
            onCloseListener: OnCloseListener?,
        ): TipTextWindow? = TipTextWindow(
            context,
            title,
            text,
            style = Style(backgroundColor = backgroundColor, textColor = textColor, dimAmount = dimAmount),
            onCloseListener = onCloseListener,
        ).show(
            context,
            cancelable = cancelable,
            anchorRectProvider = { anchorRect },
            navigationBarStyle = navigationBarStyle,
            durationMs = durationMs,
        )

        /**
         * The same tip as the other [show], its [subtitle] under the [text] and a close button when
         * [withCloseButton]; [onDismissed] hears the reason it closed.
         */
        fun show(
            context: Context,
            text: CharSequence?,
            subtitle: CharSequence?,
            anchorRect: RectF,
            type: WindowStyle,
            textColor: Int,
            bgColor: Int,
            dimAmount: Float,
            withCloseButton: Boolean,
            navigationBarStyle: NavigationBarStyle,
            dismissDuration: Long,
            onDismissed: (Int) -> Unit,
        ): TipTextWindow? = TipTextWindow(
            context,
            title = text,
            text = subtitle,
            withCloseButton = withCloseButton,
            style = Style(backgroundColor = bgColor, textColor = textColor, dimAmount = dimAmount),
            onCloseListener = OnCloseListener { reason -> onDismissed(reason) },
        ).show(
            context,
            anchorRectProvider = { anchorRect },
            navigationBarStyle = navigationBarStyle,
            durationMs = dismissDuration,
        )
    }
}
