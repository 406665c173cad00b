/*
 * A spinner row that shows the label and optional icon of the selected item, and opens a menu
 * sheet of all items when tapped. A click builds menu rows from items, marking the one at
 * selectedIndex, and shows the sheet. Picking a row calls handleItemClick, which stores the row's
 * index, hides the sheet and calls updateSelection to redraw the label and icon. The sheet is
 * created only on first use. Callers set items and selectedIndex and call updateSelection
 * themselves to show a first value.
 */
package com.vk.core.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.extensions.makeGone
import com.vk.core.extensions.makeVisible
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.util.Screen
import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.ContextUtils
import shared.DrawableFactory
import shared.MenuSpinnerDialog

class VKModalSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, ThemeChangeListener {

    /**
     * Each item's value is a string resource id used as the label; an IconSpinnerItem also holds a
     * drawable id, where -1 means no icon.
     */
    sealed class SpinnerItem {
        @get:StringRes var value: Int = 0

        class IconSpinnerItem : SpinnerItem() {
            @DrawableRes
            var iconRes: Int = 0
        }
    }

    private val titleView: TextView
    private val labelView: TextView
    private val iconView: ImageView
    /**
     * Lazy, so the sheet is built on the first click and not when the view is inflated;
     * handleItemClick is its pick callback.
     */
    private val menuLazy = lazy {
        MenuSpinnerDialog().create(context, this::handleItemClick)
    }

    var items: List<SpinnerItem>? = null
    /**
     * Must be a valid index into items whenever updateSelection runs.
     */
    var selectedIndex = 0

    val selectedIx: Int
        get() {
            return selectedIndex
        }

    init {
        inflate(context, R.layout.vk_modal_spinner, this)
        titleView = findViewById(R.id.spinner_title)!!
        labelView = findViewById(R.id.spinner_value)!!
        iconView = findViewById(R.id.spinner_icon)!!

        isClickable = true
        isFocusable = true

        // Built from the theme's colours, so onThemeChanged builds it again.
        background = createBackground(context)

        setOnClickListenerWithLock(this)
    }

    private val menu: MenuSpinnerDialog.Sheet
        get() {
            return menuLazy.value
        }

    /**
     * With three items and selectedIndex 1, only the second row is flagged as selected; each row
     * keeps its position so a pick maps back to items; null items give an empty list.
     */
    fun buildMenuItems(): List<MenuSpinnerDialog.Item> {
        return items?.mapIndexed { index, item ->
            when (item) {
                is SpinnerItem.IconSpinnerItem -> {
                    MenuSpinnerDialog.Item.UiItem(
                        item.value,
                        index == selectedIndex,
                        index
                    )
                }
            }
        } ?: emptyList()
    }

    override fun onThemeChanged() {
        background = createBackground(context)
    }

    private fun createBackground(context: Context): Drawable? {
        val gradientDrawable = DrawableFactory.roundedRipple(
            ThemeHelper.resolveColor(R.attr.spinner_background),
            cornerRad = Screen.dpToPx(16f),
            context = context,
            rippleColor = ContextUtils.getColorCompat(getContext(), R.color.spinner_ripple)
        )

        return gradientDrawable
    }

    /**
     * Rows are rebuilt on every click so the sheet shows the current items and selection.
     */
    override fun onClick(v: View?) {
        menu.setData(buildMenuItems())
        menu.show("spinner_bottom_sheet")
    }

    fun updateSelection() {
        // Leaves the label and icon unchanged while items is null.
        val selectedItem = items?.get(selectedIndex) ?: return

        labelView.setText(selectedItem.value)

        if (selectedItem is SpinnerItem.IconSpinnerItem) {
            if (selectedItem.iconRes != -1) {
                iconView.setImageResource(selectedItem.iconRes)
                iconView.makeVisible()
            } else {
                iconView.makeGone()
            }
        } else {
            iconView.makeGone()
        }
    }

    fun handleItemClick(item: MenuSpinnerDialog.Item.UiItem) {
        // The sheet is hidden before the label and icon are redrawn.
        selectedIndex = item.index

        menu.hide()
        updateSelection()
    }

    companion object
}
