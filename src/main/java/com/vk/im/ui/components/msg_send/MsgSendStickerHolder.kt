/*
 * Hides the stickers button in the Blocked state and shows it in any other, tinted with the
 * theme's secondary tint; the tint is applied again on every such call.
 */
package com.vk.im.ui.components.msg_send

import android.view.View
import android.widget.ImageView
import com.vk.core.ui.themes.ThemeAttrs
import com.vk.im.ui.R
import xsna.ViewTinter

/** The stickers button: gone where the dialog may not be written to. */
class MsgSendStickerHolder(root: View, private val listener: MsgSendContract.Listener, private val tinter: ViewTinter) {
    private val stickersButton: ImageView = root.findViewById(R.id.vkim_msg_send_stickers)

    fun setState(state: MsgSendState) {
        val blocked = state == MsgSendState.Blocked
        stickersButton.visibility = if (blocked) View.GONE else View.VISIBLE
        if (!blocked) tinter.tint(stickersButton, ThemeAttrs.secondaryTint)
    }
}
