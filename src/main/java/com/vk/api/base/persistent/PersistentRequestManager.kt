/*
 * Stores API requests as a list in KeyValueCache under one key and replays them in order after
 * connectivity returns. enqueueRequest converts a request and appends it on a single-thread
 * executor. register installs the auth provider and the connectivity receiver. onReceive schedules
 * a delayed run, and runPersistedRequests submits processNextRequest. That method executes the
 * head of the queue if the user is authorized, removes it on success, sleeps and resubmits itself.
 * The chain stops at an empty queue, a missing authorization or a failure that must not continue.
 */
package com.vk.api.base.persistent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.SystemClock
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.common.storage.KeyValueCache
import com.vk.core.concurrent.DelayedTasks
import com.vk.core.extensions.DisposableUtils
import com.vk.metrics.eventtracking.VkTracker
import java.io.IOException
import java.util.concurrent.Executors
import org.json.JSONObject

object PersistentRequestManager : BroadcastReceiver() {
    /**
     * The 10,000 ms value serves both as the delay in runPersistedRequestsDelayed and as the gap
     * tested in runPersistedRequests.
     */
    private const val threshold = 10 * 1000L
    private const val PERSISTENT_REQUEST_QUEUE = "persistent_request_queue"

    /**
     * Because there is one thread, the read-modify-write steps on the stored list in
     * persistRequest and removeRequest never interleave.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Passed to DelayedTasks.runDelayed as the token for the scheduled run.
     */
    private val lock = Any()

    /**
     * Reports unauthorized, so nothing is executed until register supplies a real provider.
     */
    private var authProvider: AuthProvider =
        AuthProvider.noAuthProvider
    /**
     * Starts at 0, so the first run always exceeds the gap.
     */
    private var lastRunMillis = 0L

    interface AuthProvider {
        companion object {
            val noAuthProvider: AuthProvider = object : AuthProvider {
                override val isAuthorized: Boolean
                    get() = false
            }
        }

        val isAuthorized: Boolean
    }

    fun register(context: Context, authProvider: AuthProvider) {
        this.authProvider = authProvider
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun enqueueRequest(request: ApiRequest<*>) {
        log("Persist request ${request.method}")
        executor.submit(Runnable { persistRequest(request.toPersistentRequest()) })
    }

    fun runPersistedRequestsDelayed() {
        DelayedTasks.runDelayed(lock, threshold) { runPersistedRequests() }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing EXTRA_NO_CONNECTIVITY counts as false, so the run also needs an active,
        // connected network.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            if (isNetworkAvailable(context)) {
                runPersistedRequestsDelayed()
            }
        }
    }

    /**
     * Any exception thrown while querying the network yields false.
     */
    private fun isNetworkAvailable(context: Context): Boolean = try {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo != null && activeNetworkInfo.isConnected
    } catch (e: Exception) {
        false
    }

    private fun runPersistedRequests() {
        log("Persisted requests run")

        // For example, a run 5,000 ms after the previous one logs "5000ms elapsed".
        if (SystemClock.elapsedRealtime() - lastRunMillis < threshold) {
            log("Do nothing, run threshold. ${SystemClock.elapsedRealtime() - lastRunMillis}ms elapsed")
        }
        lastRunMillis = SystemClock.elapsedRealtime()

        executor.submit(Runnable { processNextRequest() })
    }

    private fun processNextRequest() {
        val persistedRequest = peekRequest()
        log("Got $persistedRequest from queue")

        // Short-circuits: a request runs only if the queue has a head and the user is authorized.
        // A false result leaves the head queued for the next trigger.
        if (persistedRequest != null && authProvider.isAuthorized &&
            executeRequest(persistedRequest)
        ) {
            removeRequest()

            // The 3 s pause blocks the executor, so any persistRequest submitted meanwhile waits
            // behind it.
            Thread.sleep(3000)

            // Process next request
            executor.submit(Runnable { processNextRequest() })
        }
    }

    private fun executeRequest(request: PersistentRequest): Boolean {
        val origin = request.request
        return try {
            // A null response becomes an IOException, which the final catch turns into false.
            val response = origin.executeSync() as JSONObject? ?: throw IOException()
            log("Request ${origin.method} finished: $response")

            // A callback that throws is logged and tracked, but the request still counts as done.
            request.callback?.let {
                try {
                    it.invoke(null, response)
                    log("Callback ($it) call success")
                } catch (e: Throwable) {
                    log("Callback ($it) call fail")
                    VkTracker.logException(e)
                }
            } ?: log("No callback to call")
            true
        } catch (e: VKApiExecutionException) {
            val code = e.code
            // For example, code 5 gives true, so the request is removed and the next one runs;
            // codes 1, 6 and 10, or any code of 0 or below, give false and keep it at the head.
            val shouldContinue =
                code != 1 && code != 6 && code != 10 && code > 0
            log("Request ${origin.method} failed with code $code. Continue?: $shouldContinue")
            shouldContinue
        } catch (e: Throwable) {
            log("Request ${origin.method} failed")
            false
        }
    }

    private fun peekRequest(): PersistentRequest? {
        // The head is the first element of the stored list; a missing or empty list yields null.
        return DisposableUtils.blockingGetOrNull(KeyValueCache.get(PERSISTENT_REQUEST_QUEUE))?.takeIf { it.isNotEmpty() }
                ?.let { it[0] }
    }

    private fun removeRequest() {
        // Copying into a LinkedHashSet keeps the order and drops duplicates; the whole list is
        // rewritten without its first element.
        DisposableUtils.blockingGetOrNull(KeyValueCache.get(PERSISTENT_REQUEST_QUEUE))?.let { LinkedHashSet(it) }?.takeIf { !it.isEmpty() }
                ?.let { set ->
                    val removed = set.pollFirst()
                    KeyValueCache.put(PERSISTENT_REQUEST_QUEUE, set.toList())
                    log("Request removed $removed")
                }
    }

    private fun persistRequest(request: PersistentRequest) {
        // Equal requests are stored once; a new one is appended at the end.
        val set = DisposableUtils.blockingGetOrNull(KeyValueCache.get(PERSISTENT_REQUEST_QUEUE))?.let { LinkedHashSet(it) }
                ?: linkedSetOf()
        set.add(request)
        KeyValueCache.put(PERSISTENT_REQUEST_QUEUE, set.toList())
        log("Request persisted $request")
    }

    // Logging is disabled.
    private fun log(message: String) {
    }

    /**
     * Removes the first element in iteration order, or returns null for an empty set.
     */
    private fun <T> LinkedHashSet<T>.pollFirst(): T? {
        val iterator = iterator()
        if (!iterator.hasNext()) {
            return null
        }
        val first = iterator.next()
        iterator.remove()
        return first
    }
}
