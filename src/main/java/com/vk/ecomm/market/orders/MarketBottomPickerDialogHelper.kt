/*
 * Shows a modal bottom sheet that lists PickerItem rows, each with a title, an optional check mark
 * and a color that reflects its state. A DialogHolder is created before the sheet so that the
 * adapter's click callback and the optional action text can close it, and it is attached only once
 * the sheet is shown. Clicking an enabled row runs the item's own action and then closes the
 * sheet, while disabled rows ignore clicks.
 */
package com.vk.ecomm.market.orders

import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.internal.SheetBehavior
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.im.R
import xsna.DialogHolder
import xsna.ItemBinder
import xsna.PickerItem
import xsna.SimpleListAdapter
import xsna.SpacingItemDecoration
import xsna.SpacingProvider
import xsna.ViewRefs

internal object MarketBottomPickerDialogHelper {
    fun showDialog(
        context: Context,
        list: List<PickerItem>,
        title: String,
        description: String? = null,
        action: (() -> Unit)? = null,
    ) {
        // Must exist before the adapter because the adapter's click callback closes the sheet
        // through it; it receives the shown sheet at the end of this method.
        val dialogHolder = DialogHolder()
        val adapter = createAdapter(context) { dialogHolder.dismiss() }
        adapter.setItems(list)

        val layoutManager = object : LinearLayoutManager(context) {
            // Children never scroll the list to bring themselves into view
            override fun requestChildRectangleOnScreen(
                parent: RecyclerView,
                child: View,
                rect: Rect,
                immediate: Boolean,
            ): Boolean {
                return false
            }

            override fun requestChildRectangleOnScreen(
                parent: RecyclerView,
                child: View,
                rect: Rect,
                immediate: Boolean,
                focusedChildVisible: Boolean,
            ): Boolean {
                return false
            }
        }

        val itemSpacing = object : SpacingProvider {
            override fun getSpaceSides(itemBoundsToSpace: Int): Int {
                return if (itemBoundsToSpace == 0) 4 else 0
            }

            override fun getSpaceSize(itemBoundsToSpace: Int): Int {
                return Screen.dp(4)
            }
        }

        val actionView = SheetBehavior(false).apply {
            this.setRatio(0.1f)
        }
        // The decoration adds 24dp of padding and takes its spacing sizes from itemSpacing, which
        // gives 4dp for every bound.
        val recycler = RecyclerView(context).apply {
            isFocusable = false
            id = R.id.list
            this.adapter = adapter
            this.layoutManager = layoutManager
            addItemDecoration(
                SpacingItemDecoration(context).setSpacingProvider(itemSpacing)
                    .setPadding(Screen.dp(24))
            )
        }


        val dialog = ModalBottomSheet.Builder(context)
            .setTitle(title)
            .setBackgroundAttr(R.attr.modal_card_background)
            .setCustomView(recycler)
            .setBehavior(actionView)
            .setExpandedOnShow(true)
            .hideToolbar()
        // Without a description the sheet has no action text, so action can never run.
        if (description != null) {
            dialog.setActionText(
                SpannableStringBuilder().apply {
                    append(description)
                    // The accent color span runs from index 0 to the description's length, so the
                    // whole action text is drawn in the accent color.
                    setSpan(
                        ForegroundColorSpan(ThemeHelper.resolveColor(R.attr.vk_accent)),
                        0,
                        description.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
                .setOnActionClick {
                    // The sheet is dismissed before the caller's action runs, so that action
                    // starts after the picker has been asked to close.
                    dialogHolder.dismiss()
                    action?.invoke()
                }
        }
        dialogHolder.attach(dialog.show())
    }

    private fun createAdapter(context: Context, action: () -> Unit): SimpleListAdapter<PickerItem, *> {
        val delegate = PickerItemBinder()
        return SimpleListAdapter.Builder<PickerItem>()
            .setLayout(
                R.layout.market_bottom_picker_item,
                ContextUtils.getInflater(context)
            )
            .setBinder(delegate)
            .setOnItemClickListener(ItemClickListener(action))
            .build()
    }

    private class ItemClickListener(private val action: () -> Unit) : SimpleListAdapter.OnItemClickListener<PickerItem> {
        override fun onItemClick(v: View, item: PickerItem, position: Int) {
            // Disabled rows do nothing and leave the sheet open; enabled rows run their own action
            // first and then the dismiss callback passed in from showDialog.
            if (item.isEnabled) {
                item.action()
                action.invoke()
            }
        }
    }

    private class PickerItemBinder : ItemBinder<PickerItem>() {
        /**
         * The tinted check drawable is created on first use and then shared by every checked row
         * this binder binds.
         */
        private val lazyTypeface by lazy {
            ThemeUtils.getTintedDrawable(R.drawable.ic_check_24, R.attr.vk_accent)
        }

        override fun bind(holder: ViewRefs, item: PickerItem, position: Int) {
            with(holder.get<TextView>(R.id.title)) {
                text = item.title
                // Rows are reused, so the unchecked branch must clear the drawable, or a recycled
                // row would keep an old check mark.
                if (item.isChecked) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lazyTypeface, null)
                } else {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }

                // Falls back to the title when the item gives no separate accessibility text.
                contentDescription = item.contentDescription ?: item.title

                setTextColor(
                    ThemeHelper.resolveColor(
                        when {
                            item.isAccent -> R.attr.vk_accent
                            item.isEnabled -> R.attr.im_text_primary
                            else -> R.attr.text_secondary
                        }
                    )
                )

                isEnabled = item.isEnabled
            }
        }

        override fun createHolder(view: View): ViewRefs {
            return ViewRefs().apply {
                // Registers the title view that bind later reads by R.id.title.
                add(view.findViewById<View>(R.id.title))
            }
        }
    }
}
