/*
 * Builds one process-wide set of HTTP executors and hands out a compat executor that chooses
 * between them. init2 must run before getExecutor. It opens versioned preferences, then
 * createState builds an OkHttp executor and a Cronet executor that share the same header,
 * user-agent and logging interceptors. Both are wrapped in a CompatHttpExecutor, together with
 * executor-type providers and a map that routes API hosts to the QUIC address. The result is
 * stored in state under the object's monitor, and getExecutor throws until init2 has stored it.
 */
package com.vk.httpexecutor.core

import android.content.Context
import com.vk.httpexecutor.api.HostAddress
import com.vk.httpexecutor.api.HttpExecutor
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.api.interceptors.HeadersInterceptor
import com.vk.httpexecutor.api.interceptors.LoggingInterceptor
import com.vk.httpexecutor.api.interceptors.UserAgentInterceptor
import com.vk.httpexecutor.cronet.CronetHttpExecutor
import com.vk.httpexecutor.okhttp.OkHttpExecutor
import okhttp3.EventListener
import java.io.File
import java.io.InterruptedIOException
import java.util.concurrent.ExecutorService

object HttpRequestExecutorProvider {

    /**
     * Null until init2 completes; it is only assigned inside init2 and only read through getState,
     * which getExecutor calls while holding the monitor.
     */
    private var state: State? = null

    /**
     * The providers are passed on as lambdas rather than evaluated once here, so executor type,
     * detailed logging and credential filtering are asked for when the callers invoke them.
     */
    data class Config(
        val context: Context,
        val userAgent: String,
        val executorTypeProvider: () -> ExecutorType,
        val logDetailedProvider: () -> Boolean,
        val logFilterCredentialsProvider: () -> Boolean,
        val executorService: ExecutorService,
        val eventListener: EventListener? = null,
    )

    /**
     * Once state exists, later calls are ignored even with a different config; if openPrefs or
     * createState throws, state stays null and a later call tries again.
     */
    @Synchronized
    fun init2(config: Config) {
        if (state == null) {
            state = createState(config, openPrefs(config))
        }
    }

    @Synchronized
    fun getExecutor(): HttpExecutor {
        return getState().compatHttpExecutor
    }

    private fun getState(): State {
        // error throws IllegalStateException, so getExecutor fails fast when init2 has not stored
        // a state.
        return state ?: error("#init() not called!")
    }

    private fun createState(config: Config, prefs: VersionedPrefs): State {
        val veAddresses = listOf(HostAddress("quic.messenger.example", 6121))
        // Both the bare host and the host with port 443 are keys, so either form resolves to the
        // QUIC endpoint; with the one address in veAddresses, every key maps to it.
        val veHostAliases: MutableMap<HostAddress, HostAddress> = mutableMapOf()
        for (addr in veAddresses) {
            // route the API hosts to the QUIC endpoint
            veHostAliases[HostAddress("api.social.example")] = addr
            veHostAliases[HostAddress("api.social.example", 443)] = addr
            veHostAliases[HostAddress("api.messenger.example")] = addr
            veHostAliases[HostAddress("api.messenger.example", 443)] = addr
        }

        // The same interceptor instances are added to both executors in the same order, so either
        // transport applies headers, user agent and logging alike.
        val headersInterceptor = HeadersInterceptor()
        val userAgentInterceptor = UserAgentInterceptor(config.userAgent)
        val loggingInterceptor = createLoggingInterceptor(config)

        val okHttpExecutor = OkHttpExecutor(config.context, executorService = config.executorService, eventListener = config.eventListener)
        okHttpExecutor.addInterceptor(headersInterceptor)
        okHttpExecutor.addInterceptor(userAgentInterceptor)
        okHttpExecutor.addInterceptor(loggingInterceptor)

        val cronetHttpExecutor = CronetHttpExecutor(
            context = config.context,
            storageDir = getCronetStorageDir(config),
            enableHttp2 = true,
            enableQuic = true,
            alternativeServices = veAddresses,
            executorService = config.executorService,
            inFlightMemoryStorageDir = getCronetCacheDir(config)
        )
        cronetHttpExecutor.addInterceptor(headersInterceptor)
        cronetHttpExecutor.addInterceptor(userAgentInterceptor)
        cronetHttpExecutor.addInterceptor(loggingInterceptor)

        // The lambdas call executorTypeProvider on each use: CRONET_QUIC gives cronet true and
        // quic true, CRONET_H2 gives true and false, and OKHTTP gives false and false.
        val compatHttpExecutor = CompatHttpExecutor(
            eventsStorageDir = getNetlogDir(config),
            okhttpExecutor = okHttpExecutor,
            cronetExecutor = cronetHttpExecutor,
            useCronetProvider = { config.executorTypeProvider().isCronet() },
            useQuicProvider = { config.executorTypeProvider().isQuic() },
            veHostAliases = veHostAliases,
        )

        return State(
            okHttpExecutor = okHttpExecutor,
            cronetHttpExecutor = cronetHttpExecutor,
            compatHttpExecutor = compatHttpExecutor,
        )
    }

    private fun getNetlogDir(config: Config): File {
        // Only builds the path "<filesDir>/network_netlog"; nothing is created on disk here.
        val dirPath = config.context.filesDir.absolutePath + "/network_netlog"
        return File(dirPath)
    }

    private fun getCronetStorageDir(config: Config): File {
        val dirPath = config.context.filesDir.absolutePath + "/network_cronet_storage"
        return File(dirPath)
    }

    private fun getCronetCacheDir(config: Config): File {
        // Nested inside the netlog directory, giving "<filesDir>/network_netlog/cronet".
        return File(getNetlogDir(config).absolutePath + "/cronet")
    }

    private fun createLoggingInterceptor(config: Config): LoggingInterceptor {
        // The patterns are unanchored and match only lowercase letters and digits after '=', so
        // "api_key=ab12" becomes "api_key=<HIDE>".
        val regexAccessToken = Regex("access_token=[a-z0-9]+")
        val regexKey = Regex("key=[a-z0-9]+")

        fun filterProvider(input: String): String {
            // Read on every call, so a change in the setting affects later log lines without
            // rebuilding the interceptor.
            val filterCredentials = config.logFilterCredentialsProvider()
            return if (filterCredentials) {
                // hide credentials before they reach the log
                input
                    .replace(regexAccessToken, "access_token=<HIDE>")
                    .replace(regexKey, "key=<HIDE>")
            } else {
                input
            }
        }

        // The isWaitRequest lambda yields false only for a wait request that failed with an
        // interruption and true otherwise. Header values pass through unchanged; only the path and
        // params go through filterProvider.
        return LoggingInterceptor(
            detailedProvider = { config.logDetailedProvider() },
            isWaitRequest = { request, exception ->
                (!request.isWaitRequest() || !exception.isInterruption())
            },
            pathProvider = { original -> filterProvider(original) },
            headerProvider = { _, originalValue -> originalValue },
            paramsProvider = { originalValue -> filterProvider(originalValue) },
            debugLogger = {
                EventsStorage.log(detailed = false, message = it)
            },
            detailedLogger = {
                EventsStorage.log(detailed = true, message = it)
            }
        )
    }

    private fun HttpRequest.isWaitRequest(): Boolean {
        // Both substrings must appear anywhere in the path, e.g. "...?act=a_check&wait=25"
        // matches.
        return path().contains("act=a_check") && path().contains("wait=")
    }

    private fun Throwable.isInterruption(): Boolean {
        // An InterruptedIOException counts only when the current thread's interrupt flag is set,
        // so a SocketTimeoutException, which is a subclass, does not count on an uninterrupted
        // thread.
        return (this is InterruptedException) ||
                (this is InterruptedIOException && Thread.currentThread().isInterrupted)
    }

    enum class ExecutorType(val id: String) {

        OKHTTP("okhttp"),
        CRONET_H2("cronet_h2"),
        CRONET_QUIC("cronet_quic");

        fun isCronet() = this == CRONET_H2 || this == CRONET_QUIC
        fun isQuic() = this == CRONET_QUIC

        companion object {

            /**
             * Cached because values() returns a new array on every call.
             */
            private val VALUES = values()

            fun fromId(id: String, defaultValue: ExecutorType): ExecutorType {
                // An unknown id, or one in a different case, returns defaultValue, e.g.
                // fromId("QUIC", OKHTTP) gives OKHTTP.
                return VALUES.firstOrNull { it.id == id } ?: defaultValue
            }
        }
    }

    private fun openPrefs(config: Config): VersionedPrefs {
        val prefs = VersionedPrefs(config.context, "http_request_executor_prefs")
        when {
            // A stored version below 1, as in freshly created prefs, is raised to 1 without
            // touching Cronet storage.
            prefs.version < 1 -> {
                prefs.version = 1
                return prefs
            }
            prefs.version < 1 -> {
                clearCronetStorage(config)

                prefs.version = 1
                return prefs
            }
            else -> {
                return prefs
            }
        }
    }

    private fun clearCronetStorage(config: Config) {
        // Removes the Cronet storage directory and everything in it; the Boolean result is
        // ignored, so a partial delete goes unreported.
        getCronetStorageDir(config).deleteRecursively()
    }

    /**
     * Keeps all three executors together, although getExecutor exposes only the compat one.
     */
    private data class State(
        val okHttpExecutor: OkHttpExecutor,
        val cronetHttpExecutor: CronetHttpExecutor,
        val compatHttpExecutor: CompatHttpExecutor,
    )
}
