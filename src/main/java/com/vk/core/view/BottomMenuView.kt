/*
 * Builds a horizontal row of equally weighted icon buttons, one per menu item, and tracks one
 * selected item id. inflateMenu refills the menu and rebuilds the buttons. Each button's click
 * goes through performItemClick, which either asks the selection listener or tells the reselection
 * listener. updateSelection keeps every button's selected state and every menu item's checked
 * state in step with selectedItemId.
 */
package com.vk.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.MenuRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder

/**
 * The bottom tab bar: one icon button per item of its menu, one of them selected.
 */
@SuppressLint("RestrictedApi")
open class BottomMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnItemSelectedListener {
        /**
         * Returns false to keep the previous selection.
         */
        fun onItemSelected(item: MenuItem): Boolean
    }

    interface OnItemReselectedListener {
        fun onItemReselected(item: MenuItem)
    }

    val menu: Menu = MenuBuilder(context)

    var selectedItemId: Int = 0
        private set

    private var selectedListener: OnItemSelectedListener? = null
    private var reselectedListener: OnItemReselectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun inflateMenu(@MenuRes menuRes: Int) {
        menu.clear()
        SupportMenuInflater(context).inflate(menuRes, menu)
        rebuildItems()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        selectedListener = listener
    }

    fun setOnItemReselectedListener(listener: OnItemReselectedListener?) {
        reselectedListener = listener
    }

    /**
     * Selects the item without telling the listeners.
     */
    fun setSelectedItem(itemId: Int) {
        // An id absent from the menu is ignored, leaving the current selection as it was.
        if (menu.findItem(itemId) == null) return
        selectedItemId = itemId
        updateSelection()
    }

    /**
     * No item stays selected.
     */
    fun clearSelection() {
        selectedItemId = 0
        updateSelection()
    }

    /**
     * A tap on the selected item is a reselect; a tap on another one selects it unless the
     * listener refuses.
     */
    fun performItemClick(itemId: Int) {
        val item = menu.findItem(itemId) ?: return
        // A tap on the current item never reaches the selection listener.
        if (itemId == selectedItemId) {
            reselectedListener?.onItemReselected(item)
            return
        }
        // A missing listener or a true answer both accept the change; only an explicit false keeps
        // the old selection.
        if (selectedListener?.onItemSelected(item) != false) {
            selectedItemId = itemId
            updateSelection()
        }
    }

    private fun rebuildItems() {
        removeAllViews()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val button = ImageView(context)
            // The view id is the item id, which updateSelection uses to match each button to its
            // menu item and to selectedItemId.
            button.id = item.itemId
            button.setImageDrawable(item.icon)
            button.contentDescription = item.title
            button.scaleType = ImageView.ScaleType.CENTER
            button.setOnClickListener { performItemClick(item.itemId) }
            addView(button, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { gravity = Gravity.CENTER })
        }
        // A selected id that the new menu lacks falls back to the first item, or to 0 when the
        // menu is empty; an id the new menu still has stays selected.
        if (menu.findItem(selectedItemId) == null) {
            selectedItemId = if (menu.size() > 0) menu.getItem(0).itemId else 0
        }
        updateSelection()
    }

    private fun updateSelection() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isSelected = child.id == selectedItemId
            menu.findItem(child.id)?.isChecked = child.id == selectedItemId
        }
    }
}
