package com.syvitix.android

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.BridgeHub
import com.vk.bridges.SectionsBridge
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextUtils
import com.vk.discover.DiscoverDataProvider
import com.vk.dto.stickers.PromoColor
import com.vk.dto.stickers.StickerStockItem
import com.vk.friends.FriendsSectionsBridge
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.ui.ImUiSetup
import com.vk.im.ui.bridges.ProviderUIHolder
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import com.vk.metrics.eventtracking.StatlogTracker
import com.vk.metrics.eventtracking.VkTracker
import com.vk.music.view.player.BigPlayerBridge
import com.vk.stats.AppUseTime
import com.vk.stickers.bridge.GiftData
import common.StickersComponent
import common.StickersConfig
import common.StickersSettings
import common.StickersSettingsProvider
import xsna.AppStateTracker
import xsna.ClipsComponent
import xsna.ImRouter
import xsna.StickersBridge
import xsna.StickersBridgeProvider
import xsna.StickersRouter
import xsna.VKPNS
import xsna.VmojiRouter
import xsna.VmojiRouterProvider

/**
 * The app: before any screen starts it keeps its context for the code that reads it, follows its
 * activities for the usage time, sets up what the messenger's screens take from it, and starts the
 * messenger's engine for the signed-in user: the one an earlier sign-in kept, or, later, the one
 * who signs in.
 */
class MessengerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        VKPNS.init(this)
        AppStateTracker.INSTANCE.register(this)
        AppStateTracker.INSTANCE.addAppStateListener(AppUseTime)
        AppStateTracker.INSTANCE.addAppStateListener(DiscoverDataProvider)
        AppUseTime.init(TabSections)
        ImUiSetup.init(this, ChatRouter)
        ClipsComponent.get().feedScreen = com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment::class.java
        SectionsBridge.bridge = FriendsSectionsBridge
        BridgeHub.music = BigPlayerBridge
        VmojiRouterProvider.set(Stickers)
        StickersBridgeProvider.set(Stickers)
        StickersComponent.instance = StickersComponent(Stickers)
        StickersSettingsProvider.set(Stickers)
        if (!VkTracker.isInitialized()) {
            VkTracker.register(StatlogTracker)
            VkTracker.initialize(this, true, Bundle())
        }
        ImAuthListeners.addListener(object : ImAuthListener {
            override fun onAuthSucceeded(authResult: AuthResult) {
                startEngine(authResult.userId, StartCause.LOGIN)
            }

            override fun onAuthCancelled() {}
        })
        ImAuth.restore(this)?.let { startEngine(it, StartCause.APP_RESUME) }
    }

    private fun startEngine(userId: Long, cause: StartCause) {
        val engine = ImEngine.getInstance()
        engine.init(ImConfig(this, userId.toInt()))
        engine.start(cause)
    }

    /**
     * The usage time's parent section of a screen, by the messenger's tab it was opened from: the
     * settings tab is the settings, the others are the messenger.
     */
    private object TabSections : AppUseTime.ParentSectionProvider {
        override fun resolve(fragmentClass: Class<out BaseFragment>?): AppUseTime.ParentSection =
            if (fragmentClass == ImSettingsMainFragmentMultiaccount::class.java) AppUseTime.ParentSection.settings
            else AppUseTime.ParentSection.im
    }

    /**
     * The sticker keyboard's screens and settings: a pack opens as the messenger opens packs, a vmoji
     * section (the sticker settings among them) at its address on the site, a vmoji character in its
     * own screen; the keyboard shows its settings button and no promo.
     */
    private object Stickers : VmojiRouter, StickersBridge, StickersRouter, StickersConfig, StickersSettings {
        override fun open(context: Context, section: String, params: String?) {
            val page = Uri.parse("https://vk.com/$section").buildUpon().encodedQuery(params).build()
            context.startActivity(Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        override fun getRouter(): StickersRouter = this

        override fun openStickerPack(context: Context, pack: StickerStockItem, giftData: GiftData, ref: String?, fromKeyboard: Boolean) =
            ProviderUIHolder.get().stickers.openPack(ContextUtils.toActivity(context), pack.id)

        override fun promoColor(): PromoColor? = null

        override fun isPromoHidden() = true

        override fun promo(): StickerStockItem? = null

        override fun badgeCount() = 0

        override fun isSettingsEnabled() = true
    }

    /**
     * Opens a dialog of the list: the messenger's chat action, for the dialog's id and title.
     */
    private object ChatRouter : ImRouter {
        private const val ACTION_CHAT = "com.vk.im.ACTION_CHAT"

        override fun openDialog(context: Context, dialogId: Long, title: String?) {
            context.startActivity(
                Intent(ACTION_CHAT).setPackage(context.packageName)
                    .putExtra("dialog_id", dialogId.toInt())
                    .putExtra("title", title)
            )
        }
    }
}
