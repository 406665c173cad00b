package com.vk.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.vk.im.R

/**
 * Shows the back button on the toolbar of [fragment]'s screen; a click runs [onBack] while the
 * fragment is still added.
 */
fun Toolbar.setupBackNavigation(fragment: Fragment, onBack: () -> Unit) {
    setNavigationIcon(R.drawable.ic_arrow_back_24)
    setNavigationContentDescription(R.string.accessibility_back)
    setNavigationOnClickListener {
        if (fragment.isAdded) {
            onBack()
        }
    }
}
