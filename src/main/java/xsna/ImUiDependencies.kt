package xsna

import com.vk.im.engine.reporters.performance.OpenChatListReporter

/**
 * What the messenger's screens take from the app: reporters, channels, folders, the router and
 * stored settings. The app sets it once at start.
 */
interface ImUiDependencies {
    fun getReporters(): ImUiReporters

    fun getChannels(): ImChannels

    fun getOnboardingStorage(): OnboardingStorage

    fun getFolders(): ImFolders

    fun getRouter(): ImRouter

    fun getFoldersSettings(): FoldersSettings

    interface ImUiReporters {
        fun getPerformance(): PerformanceReporters

        fun getDialogsScreen(): DialogsScreenReporter
    }

    interface PerformanceReporters {
        fun getOpenChatListReporter(): OpenChatListReporter
    }

    interface DialogsScreenReporter {
        fun onResumed()
    }

    companion object {
        @Volatile
        private var instance: ImUiDependencies? = null

        @JvmStatic
        fun get(): ImUiDependencies = instance ?: throw IllegalStateException("ImUiDependencies are not set")

        @JvmStatic
        fun set(dependencies: ImUiDependencies) {
            instance = dependencies
        }
    }
}
