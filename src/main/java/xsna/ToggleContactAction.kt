package xsna

import com.vk.im.chatmembers.impl.ui.Contact

/** A contact was tapped: picked or unpicked. */
data class ToggleContactAction(val contact: Contact) : ViewAction()
