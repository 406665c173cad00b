package com.vk.im.ui.bridges

import android.content.Context
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.Msg
import com.vk.navigation.Launcher
import xsna.ImBridgeProvider

/**
 * The navigation the messenger's components ask of the app: a member's screen, a profile, and
 * the dialog screens.
 */
interface ImBridge {
    val members: Members
    val profiles: Profiles
    val dialogs: Dialogs

    /** How the messenger's screens look; the plain look unless the app says otherwise. */
    val uiConfig: UiConfig get() = UiConfig()

    /** The messenger's features the app turns on; none unless it says otherwise. */
    fun features(): Features = Features()

    /** [isRedesignEnabled]: screens take the redesigned look; [isMemberActionsExtended]: members can be banned. */
    class Features(private val redesign: Boolean = false, private val memberActionsExtended: Boolean = false) {
        fun isRedesignEnabled(): Boolean = redesign
        fun isMemberActionsExtended(): Boolean = memberActionsExtended
    }

    /** [isAltIconsEnabled]: rows show the alternative icon set. */
    class UiConfig(private val altIconsEnabled: Boolean = false) {
        fun isAltIconsEnabled(): Boolean = altIconsEnabled
    }

    interface Members {
        /** Opens the member [id]; [source] names where from, [openAvatar] opens the avatar first. */
        fun open(context: Context, id: Int, source: String, openAvatar: Boolean)
    }

    interface Profiles {
        fun openProfile(context: Context, peerId: Int)
    }

    interface Dialogs {
        fun openById(context: Context, dialogId: Int)
        fun openChatSettings(context: Context, dialog: DialogExt)
        fun showDialogMenu(context: Context, dialog: DialogExt)
        /** The messages [msgs] as a forward the user picks a dialog for. */
        fun createForward(msgs: List<Msg>): Forward
        fun forward(launcher: Launcher, forward: Forward)
    }

    companion object {
        fun get(): ImBridge = ImBridgeProvider.get()
    }

    /** Messages to forward, from the dialog [fromDialogId]. */
    class Forward(val fromDialogId: Int, val msgIds: List<Int>, val texts: List<String>)
}
