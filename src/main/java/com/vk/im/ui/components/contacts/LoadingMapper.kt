/*
 * Extracts the loading flag so observers can skip repeated values.
 */
package com.vk.im.ui.components.contacts

import xsna.ContactsState

internal object LoadingMapper : (ContactsState) -> Boolean {

    override fun invoke(state: ContactsState) = state.isLoading
}
