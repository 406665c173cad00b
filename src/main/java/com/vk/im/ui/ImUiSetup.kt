/*
 * Registers, in one init call, the process-wide holders the messenger UI reads: the folder
 * settings, the UI provider with its channel preferences, and a dependencies object. The
 * dependencies object builds its onboarding storage, default folders and reporters once, when it
 * is constructed, and every getter hands back those same instances. When the app passes no
 * channels, NoChannels gives an empty carousel and nothing unread.
 */
package com.vk.im.ui

import android.content.Context
import android.util.Log
import com.vk.im.R
import com.vk.im.engine.reporters.performance.OpenChatListReporter
import com.vk.im.ui.reporters.OpenChatListReporterImpl
import io.reactivex.Observable
import xsna.ChannelsCarouselInteractor
import xsna.ChannelsCarouselSource
import xsna.ChannelsPreferences
import xsna.CarouselItemsState
import xsna.EmptyChannelsCarouselSource
import xsna.FoldersSettings
import xsna.ImChannels
import xsna.ImFolders
import xsna.ImRouter
import xsna.ImUiDependencies
import xsna.ImUiProvider
import xsna.OnboardingStorage

/**
 * Sets up what the messenger's screens take from the app, once the app has its context: the
 * stored settings, the built-in folders, the reporters and the router that opens dialogs.
 */
object ImUiSetup {
    private const val TAG = "ImUi"

    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        router: ImRouter,
        channels: ImChannels = NoChannels,
        onChatListOpened: (OpenChatListReporterImpl.Report) -> Unit = { report -> Log.d(TAG, "open chat list: $report") }
    ) {
        // Only the application context reaches the holders set below, which outlive any screen, so
        // a passed activity is not held by them.
        val app = context.applicationContext
        val foldersSettings = FoldersSettings(app)
        // This one FoldersSettings instance is both registered here and handed to the
        // dependencies, so getFoldersSettings returns the registered instance.
        FoldersSettings.set(foldersSettings)
        ImUiProvider.set(ImUiProvider(ChannelsPreferences(app)))
        ImUiDependencies.set(DefaultImUiDependencies(app, router, channels, foldersSettings, onChatListOpened))
    }

    private class DefaultImUiDependencies(
        context: Context,
        private val router: ImRouter,
        private val channels: ImChannels,
        private val foldersSettings: FoldersSettings,
        onChatListOpened: (OpenChatListReporterImpl.Report) -> Unit
    ) : ImUiDependencies {
        private val onboardingStorage = OnboardingStorage(context)
        /**
         * The folder names are read from resources once, at init, so they stay in the language
         * that was in effect then.
         */
        private val folders = ImFolders.Default(context.getString(R.string.im_folder_all), context.getString(R.string.im_folder_unread))
        /**
         * Built around onChatListOpened; with init's default, that callback only writes each
         * report to the debug log.
         */
        private val openChatListReporter = OpenChatListReporterImpl(onChatListOpened)
        /**
         * The reporter objects are built once for each dependencies instance, so repeated getter
         * calls return the same objects.
         */
        private val reporters = object : ImUiDependencies.ImUiReporters {
            private val performance = object : ImUiDependencies.PerformanceReporters {
                override fun getOpenChatListReporter(): OpenChatListReporter = openChatListReporter
            }
            private val dialogsScreen = object : ImUiDependencies.DialogsScreenReporter {
                // Resuming the dialogs screen is only logged at debug level.
                override fun onResumed() {
                    Log.d(TAG, "dialogs screen shown")
                }
            }

            override fun getPerformance() = performance

            override fun getDialogsScreen() = dialogsScreen
        }

        override fun getReporters(): ImUiDependencies.ImUiReporters = reporters

        override fun getChannels(): ImChannels = channels

        override fun getOnboardingStorage(): OnboardingStorage = onboardingStorage

        override fun getFolders(): ImFolders = folders

        override fun getRouter(): ImRouter = router

        override fun getFoldersSettings(): FoldersSettings = foldersSettings
    }

    /**
     * Channels where the app has none: an empty carousel and nothing unread, so neither the
     * carousel nor the banner shows and nothing can be opened from them.
     */
    private object NoChannels : ImChannels, ChannelsCarouselInteractor {
        /**
         * One empty source serves both getCarouselSource and observeItems, so the two always
         * agree.
         */
        private val source = EmptyChannelsCarouselSource()

        override fun getCarouselSource(): ChannelsCarouselSource = source

        override fun getCarouselInteractor(): ChannelsCarouselInteractor = this

        /**
         * A single 0 is emitted, so observers never see an unread channel.
         */
        override fun observeUnreadCount(): Observable<Int> = Observable.just(0)

        override fun openChannels(context: Context) {
            // Throws instead of doing nothing, so any path that still tries to open channels
            // without any existing fails at once.
            throw UnsupportedOperationException("The app has no channels")
        }

        override fun observeItems(): Observable<CarouselItemsState> = source.observe()

        override fun openChannel(context: Context, item: CarouselItemsState.Item) {
            throw UnsupportedOperationException("The app has no channels")
        }
    }
}
