/*
 * Shows a modal bottom sheet that lists picker items, each row a title with an optional trailing
 * arrow and a text color chosen by the item's selected and enabled state. showDialog builds the
 * adapter, list and sheet builder, then shows the sheet. A DialogHolder is created first and gets
 * the shown dialog only at the end, so dismiss callbacks captured before the dialog exists can
 * still close it. Clicking an enabled row runs that item's action and then dismisses the sheet. An
 * optional subtitle becomes an accent-colored description whose click dismisses the sheet and runs
 * additionalAction.
 */
package com.vk.market.orders

import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import xsna.ContextExt
import xsna.DialogHolder
import xsna.DrawableIds
import xsna.ItemBinder
import xsna.ItemsAdapter
import xsna.LayoutIds
import xsna.ModalBottomSheet
import xsna.PickerItem
import xsna.SheetBehavior
import xsna.SpacingDecorationBuilder
import xsna.SpacingParams
import xsna.ThemeAttrs
import xsna.ThemeColors
import xsna.ThemedDrawable
import xsna.ViewIds
import xsna.ViewRefs

object MarketBottomPickerDialogHelper {
    fun showDialog(context: Context, items: List<PickerItem>, title: String, subtitle: String? = null, additionalAction: (() -> Unit)? = null) {
        // Created before the sheet exists so the adapter's click listener and the description
        // click can both capture it, since dismissing only works once setDialog has run.
        val dialogHolder = DialogHolder()
        createItemsAdapter(context) {
            dialogHolder.dismiss()
        }.apply {
            setItems(items)
        }.also { itemAdapter ->
            val sheetParams = SheetBehavior(false).apply {
                setOffsetRatio(0.1f)
            }
            val itemsList = RecyclerView(context).apply {
                isFocusable = false
                id = ViewIds.pickerList
                adapter = itemAdapter
                // Keeps the list from scrolling on its own to focused or requested children.
                layoutManager = object : LinearLayoutManager(context) {
                    override fun requestChildRectangleOnScreen(
                        parent: RecyclerView,
                        child: View,
                        rect: Rect,
                        immediate: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun requestChildRectangleOnScreen(
                        parent: RecyclerView,
                        child: View,
                        rect: Rect,
                        immediate: Boolean,
                        focusedChildVisible: Boolean
                    ): Boolean {
                        return false
                    }
                }
                m(
                    SpacingDecorationBuilder(context).setSpacingParams(ItemSpacingParams()).setEdgeSpacing(Screen.dp(24))
                )
            }
            val builder = ModalBottomSheet.Builder(context).setTitle(title).setBackgroundAttr(ThemeAttrs.sheetBackground).setCustomView(itemsList)
                .setBehavior(sheetParams)
                .setFullHeight(true)
                .setFitContent()
            // With no subtitle the plain builder is shown, so additionalAction is never invoked.
            // With a subtitle, a description click dismisses the sheet first and then runs the
            // action, which may be null.
            val dialog = subtitle?.let { desc ->
                builder.setDescription(createDescription(desc)).setOnDescriptionClick {
                    dialogHolder.dismiss()
                    additionalAction?.invoke()
                }
            } ?: builder
            dialogHolder.setDialog(dialog.show())
        }
    }

    /**
     * dismissAction is passed to ItemClickListener, which calls it only after an enabled item's
     * action has run.
     */
    fun createItemsAdapter(context: Context, dismissAction: () -> Unit): ItemsAdapter<PickerItem> {
        return ItemsAdapter.Builder<PickerItem>().setLayout(LayoutIds.pickerItem, ContextExt.inflater(context)).setBinder(PickerItemAdapter()).setClickListener(
            ItemClickListener(dismissAction)
        ).build()
    }

    /**
     * The span runs from 0 to desc.length, so it colors the whole text. It is exclusive at both
     * ends, so text appended later would not take the color. An empty desc gives a span that
     * covers nothing.
     */
    private fun createDescription(desc: String): CharSequence {
        return SpannableStringBuilder().also { spannable ->
            spannable.append(desc)
            spannable.setSpan(
                ForegroundColorSpan(ThemeColors.resolveColor(ThemeAttrs.accentText)),
                0,
                desc.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    class ItemSpacingParams: SpacingParams {

        /**
         * Only the first row gets extra top spacing. Every later position returns 0.
         */
        override fun getTopSpacing(position: Int): Int {
            return if (position == 0) 4 else 0
        }

        override fun getSideSpacing(position: Int): Int {
            return Screen.dp(4)
        }

    }

    class PickerItemAdapter : ItemBinder<PickerItem>() {
        /**
         * Lazy, so the tinted arrow is resolved once per binder, on the first bound row that has
         * an arrow, and the same drawable is reused for every later row.
         */
        private val arrowDrawable by lazy { ThemeColors.getTintedDrawable(DrawableIds.arrow, ThemeAttrs.iconTint) }

        override fun createViewHolder(view: View): ViewRefs = ViewRefs().apply { add(view.findViewById(ViewIds.itemTitle)) }

        fun getArrowDrawable(): ThemedDrawable = arrowDrawable

        override fun bindViewHolder(
            holder: ViewRefs,
            item: PickerItem,
            position: Int
        ) {
            val title = holder.findView<TextView>(ViewIds.itemTitle)
            title.text = item.title()
            // Falls back to the visible title when the item gives no content description.
            title.contentDescription = item.contentDescription() ?: item.title()
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (item.hasArrow()) getArrowDrawable() else null,
                null
            )
            // Selection is checked before enabled state. For example, an item with isSelected true
            // and isEnabled false still gets selectedText and not disabledText.
            title.setTextColor(
                ThemeColors.resolveColor(
                    if (item.isSelected()) {
                        ThemeAttrs.selectedText
                    } else {
                        if (item.isEnabled()) {
                            ThemeAttrs.primaryText
                        } else {
                            ThemeAttrs.disabledText
                        }
                    }
                )
            )
            // The row's TextView is enabled or disabled to match the item.
            title.isEnabled = item.isEnabled()
        }
    }

    class ItemClickListener(val dismissAction: () -> Unit) : ItemsAdapter.OnItemClickListener<PickerItem> {
        override fun onItemClick(view: View, item: PickerItem, position: Int) {
            // Clicks on disabled items do nothing: neither the action nor the dismiss runs. For
            // enabled items the action runs before the sheet is dismissed.
            if (item.isEnabled()) {
                item.action().invoke()
                dismissAction()
            }
        }
    }
}
