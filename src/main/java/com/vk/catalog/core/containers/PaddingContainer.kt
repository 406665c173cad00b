/*
 * Builds a plain view that fills the parent's width and is as tall as the catalog's block spacing.
 * It shows nothing and holds nothing that needs releasing.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.R

/** The space at the top of a section. */
class PaddingContainer : ContainerDelegate.ContainerCallbacks {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply {
            // The height is read from a dimension resource, so it is already converted to pixels
            // for the screen.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.catalog_block_spacing))
        }

    override fun destroy() {}
}
