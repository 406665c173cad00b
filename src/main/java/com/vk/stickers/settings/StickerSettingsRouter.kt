/*
 * Opens the sticker and vmoji screens and shows the confirmation dialog and the vmoji action menu,
 * all from the Context passed in. Screen navigation goes through VmojiRouterProvider or the
 * stickers bridge router. The menu path runs in steps: showVmojiMenu builds the action list and a
 * ModalBottomSheet and stores it in bottomSheet. MenuItemClickAction then hides that stored sheet
 * and maps the tapped action id back to a VmojiMenuButton for the caller.
 */
package com.vk.stickers.settings

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.vk.core.apps.BuildInfo
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.utils.TitleColorAttr
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.VmojiAvatar
import com.vk.stickers.bridge.GiftData

import xsna.BottomSheetAction
import com.vk.core.util.ContextUtils
import xsna.StickersBridgeProvider
import com.vk.stickers.R
import xsna.ThreadUtils
import xsna.VkAlertDialog
import xsna.VmojiRouterProvider
import xsna.VmojiUrlBuilder

class StickerSettingsRouter(private val context: Context) {

    /**
     * Holds the most recently built menu sheet so MenuItemClickAction can hide it. Each
     * showVmojiMenu call replaces it.
     */
    private var bottomSheet: ModalBottomSheet? = null

    companion object {}

    /**
     * Each value pairs with the action id set in showVmojiMenu: EDIT is 0, SHOW is 1 and HIDE is
     * 2.
     */
    enum class VmojiMenuButton {
        EDIT, SHOW, HIDE
    }

    /**
     * Builds the confirmation dialog when invoked. The callback runs only from the positive
     * button, and the negative button has no listener, so it just closes the dialog.
     */
    private inner class ConfirmDialogAction(private val callback: () -> Unit) : () -> Unit {

        override fun invoke() {
            showDialog()
        }

        private fun showDialog() {
            VkAlertDialog.Builder(context)
                .setTitleRes(R.string.stickers_confirm_title)
                .setMessageRes(R.string.stickers_confirm_message)
                .setPositiveButton(R.string.stickers_confirm_positive) { _, _ ->
                    callback()
                }
                .setNegativeButton(R.string.stickers_confirm_negative, null)
                .display()
        }
    }

    private inner class MenuItemClickAction(private val callback: (VmojiMenuButton) -> Unit) :
        (BottomSheetAction) -> Unit {

        /**
         * The sheet is hidden before the callback runs, so a callback that opens another screen
         * does not leave the menu on top.
         */
        override fun invoke(action: BottomSheetAction) {
            bottomSheet?.hide()
            // Ids outside 0 to 2 match no branch and are ignored, so the ids here must stay in
            // step with those in showVmojiMenu.
            when (action.id) {
                0 -> callback(VmojiMenuButton.EDIT)
                1 -> callback(VmojiMenuButton.SHOW)
                2 -> callback(VmojiMenuButton.HIDE)
            }
        }
    }

    fun showConfirmDialog(callback: () -> Unit) {
        // The dialog is created inside the action handed to ThreadUtils.runOnUiThread, not inline
        // in this method.
        ThreadUtils.runOnUiThread(ConfirmDialogAction(callback))
    }

    fun openStickersSettings() {
        VmojiRouterProvider.get().open(context, "stickers_settings")
    }

    fun openStickersSettingsFrom(from: String?) {
        VmojiRouterProvider.get().open(
            context,
            "stickers_settings",
            VmojiUrlBuilder().withSource(from).build()
        )
    }

    fun openStickerStockItem(item: StickerStockItem) {
        StickersBridgeProvider.get().getRouter().openStickerPack(context, item, GiftData.EMPTY, null, true)
    }

    fun openVmojiAvatar(avatar: VmojiAvatar) {
        VmojiRouterProvider.get().openAvatar(context, avatar)
    }

    /**
     * Exactly one of Show and Hide is added: Hide for a visible vmoji, Show for a hidden one. Edit is added in between unless
     * the build is restricted, so a restricted build gets a one-item menu.
     */
    fun showVmojiMenu(isVisible: Boolean, callback: (VmojiMenuButton) -> Unit) {
        // For a hidden vmoji on an unrestricted build, the list comes out as Show(1) then Edit(0).
        val menuItems = mutableListOf<BottomSheetAction>()

        if (!isVisible) {
            menuItems.add(BottomSheetAction(id = 1, titleRes = R.string.stickers_menu_show))
        }

        if (!BuildInfo.isRestrictedBuild()) {
            menuItems.add(BottomSheetAction(id = 0, titleRes = R.string.stickers_menu_edit))
        }

        if (isVisible) {
            menuItems.add(
                BottomSheetAction(
                    id = 2,
                    titleRes = R.string.stickers_menu_hide,
                    titleColor = TitleColorAttr.DESTRUCTIVE
                )
            )
        }

        // The sheet is built before the activity lookup. If the context does not resolve to an
        // AppCompatActivity, bottomSheet is still replaced, but nothing is shown.
        bottomSheet = ModalBottomSheet.Builder(context).setActions(menuItems, MenuItemClickAction(callback)).build()
        (ContextUtils.findActivity(context) as? AppCompatActivity)?.let {
            bottomSheet?.show(it.supportFragmentManager, "StickerSettingsBottomSheet")
        }
    }
}
