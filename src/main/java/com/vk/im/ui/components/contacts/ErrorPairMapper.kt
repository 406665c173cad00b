/*
 * Maps a state to its error and whether an error is present.
 */
package com.vk.im.ui.components.contacts

import xsna.ContactsState

internal object ErrorPairMapper : (ContactsState) -> Pair<Throwable?, Boolean> {

    override fun invoke(state: ContactsState) = state.error to (state.error != null)
}
