package com.vk.photos.root.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

/** The photos section's toolbar: a title and a navigation button with its description. */
class PhotoFlowToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs) {

    fun setNavigationIcon(@DrawableRes icon: Int, @StringRes description: Int) {
        setNavigationIcon(icon)
        setNavigationContentDescription(description)
    }

    fun setNavigationButtonVisible(visible: Boolean, onClick: () -> Unit) {
        if (visible) {
            setNavigationOnClickListener { onClick() }
        } else {
            navigationIcon = null
            setNavigationOnClickListener(null)
        }
    }
}
