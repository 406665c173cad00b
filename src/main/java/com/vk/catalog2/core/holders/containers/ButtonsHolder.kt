/*
 * Builds a horizontal row of buttons from the action children of a list block. createView makes an
 * empty LinearLayout and keeps it in row. Each bindBlock rebuilds the buttons, one for each
 * UIBlockAction child, labelled with its subtitle and routed through params.router on tap.
 * onDestroyView drops the row, so later binds do nothing.
 */
package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.blocks.actions.UIBlockActionShowAll
import com.vk.catalog2.core.holders.common.CatalogHolder

/**
 * A row of buttons, one for each action of a list: "show all" opens its section in
 * [configuration], any other action opens the screen its payload names.
 */
class ButtonsHolder(private val configuration: CatalogConfiguration, private val params: ViewParams) : CatalogHolder() {

    /**
     * Set by createView and cleared by onDestroyView; bindBlock returns early while it is null.
     */
    private var row: LinearLayout? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row = layout
        return layout
    }

    override fun bindBlock(block: UIBlock) {
        val layout = row ?: return
        // Clearing first stops a rebind from stacking a second set: binding a list of two actions
        // twice still leaves two buttons.
        layout.removeAllViews()
        // A block that is not a list, or children that are not actions, add no buttons.
        for (action in (block as? UIBlockList)?.blocks.orEmpty().filterIsInstance<UIBlockAction>()) {
            val button = Button(layout.context)
            button.text = action.subtitle
            button.setOnClickListener { view ->
                if (action is UIBlockActionShowAll) {
                    // A null subtitle becomes an empty title for the opened catalog.
                    params.router.openCatalog(view.context, configuration, action.sectionId, action.subtitle.orEmpty())
                } else {
                    params.router.openScreen(view.context, action.payload, action.ref)
                }
            }
            layout.addView(button)
        }
    }

    override fun onDestroyView() {
        row = null
    }
}
