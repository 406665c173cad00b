package com.vk.video.actions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.vk.bridges.ShareBridge
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.common.VideoFile
import com.vk.im.R
import xsna.BottomSheetAction
import xsna.ClipboardHelper
import xsna.HostProvider
import xsna.ToastUtils

/** The actions a video's screen offers (its toolbar's buttons and menus). */
object VideoActions {

    /** The screen that carries out a chosen action, by its menu item id. */
    interface VideoActionsCallback {
        fun onMenuItemSelected(itemId: Int)
    }

    /** The video's actions sheet: share it, copy its link, open its page in the browser; dark over a player. */
    fun show(activity: Activity, video: VideoFile, forceDark: Boolean): ModalBottomSheet {
        val link = "https://" + HostProvider.getHost() + "/video" + video.ownerId + "_" + video.videoId
        val builder = ModalBottomSheet.Builder(activity)
            .setTitle(video.title)
            .setActions(
                listOf(
                    BottomSheetAction(R.id.action_share, R.string.video_menu_share),
                    BottomSheetAction(R.id.action_copy_link, R.string.video_menu_copy_link),
                    BottomSheetAction(R.id.action_open_browser, R.string.video_menu_open_in_browser),
                ),
            ) { action ->
                when (action.id) {
                    R.id.action_share -> ShareBridge.instance().share(activity, video)
                    R.id.action_copy_link -> {
                        ClipboardHelper.copy(activity, link)
                        ToastUtils.show(R.string.link_copied)
                    }
                    else -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }
        if (forceDark) {
            builder.setBackground(ColorDrawable(Color.BLACK))
        }
        return builder.show()
    }
}
