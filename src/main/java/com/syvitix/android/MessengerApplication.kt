package com.syvitix.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.vk.analytics.AnalyticsHelper
import com.vk.analytics.eventtracking.MetricsTracker
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.BridgeHub
import com.vk.bridges.SectionsBridge
import com.vk.callerid.impl.CallerIdHost
import com.vk.core.apps.BuildInfo
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextUtils
import com.vk.core.utils.newtork.NetworkManager
import com.vk.discover.DiscoverDataProvider
import com.vk.dto.stickers.PromoColor
import com.vk.dto.stickers.StickerStockItem
import com.vk.friends.FriendsSectionsBridge
import com.vk.httpexecutor.core.HttpRequestExecutorProvider
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.ui.ImUiSetup
import com.vk.im.ui.bridges.ProviderUIHolder
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import com.vk.log.L
import com.vk.metrics.eventtracking.StatlogTracker
import com.vk.metrics.eventtracking.VkTracker
import com.vk.music.view.player.BigPlayerBridge
import com.vk.net.stat.small.NetworkStatSmallListener
import com.vk.pushes.PushSubscriber
import com.vk.stats.AppUseTime
import com.vk.analytics.eventtracking.VkTracker as AnalyticsVkTracker
import com.vk.stickers.bridge.GiftData
import com.vk.wearable.api.WearableManager
import com.vk.wearable.core.WearableManagerImpl
import autoplay.AutoPlayManager
import common.StickersComponent
import common.StickersConfig
import common.StickersSettings
import common.StickersSettingsProvider
import io.reactivex.plugins.RxJavaPlugins
import xsna.AppStateTracker
import xsna.ClipsComponent
import xsna.ImRouter
import xsna.PushTokenStoreFactory
import xsna.Logger2
import xsna.StickersBridge
import xsna.StickersBridgeProvider
import xsna.StickersRouter
import xsna.VKPNS
import xsna.VmojiRouter
import xsna.VmojiRouterProvider
import java.util.concurrent.Executors

/**
 * The app: before any screen starts it keeps its context for the code that reads it, logs the
 * RxJava errors that no subscriber takes (rather than ending the app), sets up its HTTP stack,
 * follows its activities for the usage time, sets up what the messenger's screens take from it,
 * and starts the messenger's engine for the signed-in user: the one an earlier sign-in kept, or,
 * later, the one who signs in, for whom the push SDK's token is registered.
 */
class MessengerApplication : Application() {
    /** The smartwatch's link to the music player, checked at start. */
    val wearableManager: WearableManager by lazy { WearableManagerImpl(this) }

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        RxJavaPlugins.setErrorHandler { L.e(it, "RxJava error that no subscriber takes") }
        VKPNS.init(this)
        initNetwork(this)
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
        if (!AnalyticsVkTracker.isInitialized()) {
            AnalyticsVkTracker.registerTracker(MetricsTracker(StatlogTracker))
            AnalyticsVkTracker.initialize(this, Bundle())
        }
        if (!AnalyticsHelper.initialized) AppStateTracker.INSTANCE.addListener(AnalyticsStart(ImAuth.restore(this)?.toString().orEmpty()))
        Logger2.instance = CallerIdHost
        wearableManager.checkBoundingStatus(WearableManager.SupportedWearable.OHOS).subscribe()
        ImAuthListeners.addListener(object : ImAuthListener {
            override fun onAuthSucceeded(authResult: AuthResult) {
                AutoPlayManager.getInstance().clear()
                startEngine(authResult.userId, StartCause.LOGIN)
                PushTokenStoreFactory.create(this@MessengerApplication).getToken()?.let(PushSubscriber::subscribeVkpns)
            }

            override fun onAuthCancelled() {}
        })
        ImAuth.restore(this)?.let { startEngine(it, StartCause.APP_RESUME) }
    }

    companion object {
        /**
         * The app's HTTP stack, which the API calls go through: the OkHttp engine (Cronet's is a
         * stand-in), with the app's User-Agent, credentials hidden in its log (bodies only in a debug
         * build), and each call's timings reported to the network stats.
         */
        @JvmStatic
        fun initNetwork(context: Context) {
            val stats = NetworkStatSmallListener(
                NetworkStatSmallListener.LoaderConfig("api", NetworkStatSmallListener.LoaderType.Api),
                NetworkManager.getInstance(), { NetworkManager.getInstance().state.type }, false
            )
            HttpRequestExecutorProvider.init2(
                HttpRequestExecutorProvider.Config(
                    context = context,
                    userAgent = "${context.packageName} (Android ${Build.VERSION.RELEASE}; SDK ${Build.VERSION.SDK_INT}; ${Build.MANUFACTURER} ${Build.MODEL})",
                    executorTypeProvider = { HttpRequestExecutorProvider.ExecutorType.OKHTTP },
                    logDetailedProvider = { BuildInfo.isDebug() },
                    logFilterCredentialsProvider = { true },
                    executorService = Executors.newCachedThreadPool(),
                    eventListener = stats,
                )
            )
        }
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
     * Starts the crash and analytics trackers for the signed-in [userId] (empty for none) on the launcher, the first
     * activity, and resumes them with each activity.
     */
    private class AnalyticsStart(private val userId: String) : AppStateTracker.Listener {
        override fun onActivityCreated(activity: Activity) {
            if (AnalyticsHelper.initialized) return
            val app = activity.application
            val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
            val debug = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            AnalyticsHelper.init(activity, version, debug, userId, AnalyticsHelper.Type.values().map { it.getKey() })
        }

        override fun onActivityResumed(activity: Activity) = AnalyticsHelper.resumeTracking(activity)

        override fun onAppBackground() = Unit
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
