package xsna

import com.vk.dto.group.InviteLink

/**
 * The invite link screen as its presenter drives it: loading, the link, or an error.
 */
interface InviteLinkView {
    fun showLoading()

    fun showInviteLink(link: InviteLink)

    fun onError()
}
