/*
 * Takes a window of two consecutive view models and returns the second one with a DiffUtil result
 * from the first one's items to the second's. Fewer than two entries would throw.
 */
package com.vk.im.ui.components.contacts

import androidx.recyclerview.widget.DiffUtil
import xsna.ContactsDiffCallback

internal object ItemsDiffMapper : (List<ContactsModel.ViewModel>) -> ContactsModel.ViewModel {

    override fun invoke(models: List<ContactsModel.ViewModel>): ContactsModel.ViewModel {
        val old = models[0].items
        val new = models[1].items
        val cb = ContactsDiffCallback(old, new)
        return models[1].copy(diff = DiffUtil.calculateDiff(cb))
    }
}
