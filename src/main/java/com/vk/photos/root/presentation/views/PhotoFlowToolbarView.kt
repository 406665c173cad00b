/*
 * Extends the platform toolbar with one extra image button at its end, which the refresh action
 * and any menu icon share. It also adds helpers that show or hide the navigation button together
 * with its click handler.
 */
package com.vk.photos.root.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

/** The photos section's toolbar: a title and a navigation button with its description. */
class PhotoFlowToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs) {

    /**
     * Sets the icon and its accessibility description in one call, so the two stay in step.
     */
    fun setNavigationIcon(@DrawableRes icon: Int, @StringRes description: Int) {
        setNavigationIcon(icon)
        setNavigationContentDescription(description)
    }

    /**
     * The button starts hidden and is added at the toolbar's end. setActionButton or
     * showMenuButton make it visible.
     */
    val menuButton: ImageView = ImageView(context).also {
        it.visibility = GONE
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    /** Shows the toolbar's action button (refresh), which calls [onClick], or hides it. */
    fun setActionButton(visible: Boolean, onClick: () -> Unit) {
        // This always sets the refresh icon and text, so it replaces any icon set by
        // showMenuButton. Its listener also replaces the one from setMenuClickListener; whichever
        // call comes last wins.
        menuButton.setImageResource(xsna.R.drawable.photos_refresh)
        menuButton.contentDescription = context.getString(xsna.R.string.photos_refresh)
        menuButton.visibility = if (visible) VISIBLE else GONE
        menuButton.setOnClickListener { onClick() }
    }

    fun setNavigationEnabled(enabled: Boolean, onClick: () -> Unit) = setNavigationButtonVisible(enabled, onClick)

    fun setTitleClickListener(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    fun setMenuClickListener(onClick: () -> Unit) {
        menuButton.setOnClickListener { onClick() }
    }

    fun showMenuButton(@DrawableRes icon: Int, @StringRes description: Int) {
        menuButton.setImageResource(icon)
        menuButton.contentDescription = context.getString(description)
        menuButton.visibility = VISIBLE
    }

    fun hideMenuButton() {
        menuButton.visibility = GONE
    }

    fun showNavigation(show: Boolean, onClick: () -> Unit) = setNavigationButtonVisible(show, onClick)

    /**
     * Showing only sets the click listener and keeps whatever icon is already set. Hiding clears
     * both the icon and the listener, so showing again needs setNavigationIcon first.
     */
    fun setNavigationButtonVisible(visible: Boolean, onClick: () -> Unit) {
        if (visible) {
            setNavigationOnClickListener { onClick() }
        } else {
            navigationIcon = null
            setNavigationOnClickListener(null)
        }
    }
}
