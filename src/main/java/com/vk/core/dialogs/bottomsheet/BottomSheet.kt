package com.vk.core.dialogs.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.vk.core.util.ContextUtils
import com.vk.core.util.Dismissable

/**
 * A sheet that slides up from the bottom of the screen with a view of the caller's; a decorator
 * may style the container the view sits in. Made with its Builder.
 */
open class BottomSheet : BuiltSheet<BottomSheet.Builder>(), Dismissable {

    override fun onFirstShown(params: Builder) {
        params.sheetListener?.onSheetAction(this)
    }

    /** A click on the sheet's view outside its rows closes the sheet. */
    fun handleViewClick() {
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = params?.let { b ->
            val container = FrameLayout(context)
            b.customView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
            }
            b.viewDecorator?.invoke(container)
            b.viewClickListener?.let { listener -> container.setOnClickListener { listener() } }
            container
        }
        return bottomDialog(context, content, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        params?.dismissListener?.onDismiss(dialog)
    }

    open class Builder(val context: Context) {
        internal var customView: View? = null
        internal var viewDecorator: ((ViewGroup) -> Unit)? = null
        internal var dismissListener: DialogInterface.OnDismissListener? = null
        internal var sheetListener: BottomSheetCallbacks.SheetListener? = null
        internal var viewClickListener: (() -> Unit)? = null

        fun setSheetListener(listener: BottomSheetCallbacks.SheetListener?) = apply { sheetListener = listener }

        fun setViewClickListener(listener: () -> Unit) = apply { viewClickListener = listener }

        fun setCustomView(view: View) = apply { customView = view }

        /** Shows the adapter's items in a list as the sheet's view, as wide as the sheet when [matchWidth]. */
        fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>, matchWidth: Boolean) = apply {
            val list = androidx.recyclerview.widget.RecyclerView(context)
            list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            list.adapter = adapter
            val width = if (matchWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            list.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            customView = list
        }

        /** Styles the container of the custom view (padding, background). */
        fun setViewDecorator(decorator: (ViewGroup) -> Unit) = apply { viewDecorator = decorator }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) = apply { dismissListener = listener }

        open fun build(): BottomSheet = BottomSheet().also { it.params = this }

        /** Shows the sheet under [tag]. */
        fun setTag(tag: String): BottomSheet = show(tag)

        /** Shows the sheet over the activity of the builder's context. */
        fun show(tag: String? = null): BottomSheet {
            val sheet = build()
            val activity = ContextUtils.toActivity(context) as? FragmentActivity
                ?: throw IllegalStateException("BottomSheet needs a FragmentActivity context")
            sheet.show(activity.supportFragmentManager, tag ?: BottomSheet::class.java.simpleName)
            return sheet
        }
    }
}
