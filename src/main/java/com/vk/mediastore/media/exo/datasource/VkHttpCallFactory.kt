/*
 * Builds OkHttp calls on the player network client and reports each response back to the listeners
 * of the factory that made the request. newCall stores each request url with this factory's id and
 * a per-factory request number in a shared table capped at 20 entries. It then sends the request
 * either through a throttled client built once or through the plain player client. The first
 * addListener call registers one response listener with the network clients. That listener looks
 * up the response url, drops its entry and runs the owning factory's callbacks on their executors.
 */
package com.vk.mediastore.media.exo.datasource

import android.os.SystemClock
import com.vk.httpexecutor.api.NetworkClient
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.OkHttpClient as HttpClient
import xsna.ListenerAdapter
import xsna.NetworkClients
import io.reactivex.Observable as Observable2
import okhttp3.Request
import xsna.RequestBuilders
import okhttp3.Response
import xsna.ResponseCallback

class VkHttpCallFactory(private val mediaType: MediaType = MediaType.VIDEO) : Call.Factory {
    enum class ThrottlingType {
        NONE,
        KBPS_32
    }

    enum class MediaType {
        VIDEO,
        MUSIC
    }

    interface Callback {
        fun notifyCallback(response: Response, id: Int)
    }

    /**
     * Taken from a counter shared by all instances, so the first factory gets 1; it keys both the
     * url table entries and the listener sets.
     */
    private val factoryId: Int = factoryCounter.incrementAndGet()
    /**
     * Starts at 0, so a factory's first request gets id 1; resetRequestCounter makes numbering
     * start again at 1.
     */
    private val requestCounter = AtomicInteger(0)

    companion object {
        private val factoryCounter = AtomicInteger(0)
        private val clientInitialized = AtomicBoolean(false)

        // Maps a url to (factory id, request id), one entry per url, so a url requested twice
        // before its response keeps only the later ids.
        private val requestInfo = HashMap<String, Pair<Int, Int>>()
        // Urls in requestInfo, oldest first; storeRequest evicts from the front.
        private val recentUrls = mutableListOf<String>()
        private val lock = Any()
        private const val URL_CACHE_LIMIT = 20

        // A set, so adding an equal callback and executor pair again changes nothing.
        private val listenersByFactory = HashMap<Int, HashSet<Pair<Callback, Executor>>>()

        private class ResponseListener : ResponseCallback {
            private val createdAt = SystemClock.elapsedRealtime()
            override val count: Observable2<Response>
                get() = Observable2.empty()
            override val at: Long = createdAt

            override fun onResponse(response: Response) {
                val url = response.request.url.toString()
                // Responses whose url was never stored, was evicted, or was already answered are
                // ignored.
                val requestInfoPair = requestInfo[url] ?: return
                val id = requestInfoPair.first
                val requestId = requestInfoPair.second
                synchronized(lock) {
                    // After removal, a second response for the same url is ignored unless newCall
                    // stores the url again.
                    requestInfo.remove(url)
                    recentUrls.remove(url)
                }
                listenersByFactory[id]?.forEach {
                    val callback = it.first
                    val executor = it.second
                    executor.execute {
                        callback.notifyCallback(response, requestId)
                    }
                }
            }
        }

        // Read on every newCall: KBPS_32 sends calls from all factories through the throttled
        // shared client.
        var throttlingType = ThrottlingType.NONE
        private fun buildClient(): HttpClient {
            return NetworkClients.getInstance().getClient(NetworkClient.ClientType.CLIENT_PLAYER)
        }

        // Built on the first throttled call from the player client plus ThrottlingInterceptor,
        // then reused.
        private val clientLazy: Lazy<HttpClient> = lazy {
            NetworkClients.getInstance().getClient(NetworkClient.ClientType.CLIENT_PLAYER).newBuilder()
                .addInterceptor(ThrottlingInterceptor.create()).build()
        }
        private val sharedClient: HttpClient
            get() {
                return clientLazy.value
            }

        // Until some factory adds a listener, no response listener is registered and no callbacks
        // run.
        private fun initClientOnce() {
            if (clientInitialized.get()) return
            clientInitialized.set(true)
            val responseListener = ResponseListener()
            NetworkClients.getInstance().addListener(NetworkClient.ClientType.CLIENT_PLAYER, ListenerAdapter(responseListener))
        }

        // Keeps at most URL_CACHE_LIMIT pending urls mapped to their factory and request ids
        private fun storeRequest(url: String, factoryId: Int, requestId: Int) {
            synchronized(lock) {
                // Storing a url again overwrites its ids and moves it to the newest place.
                recentUrls.remove(url)
                // Example: with 20 urls stored, a new url evicts recentUrls[0] and its ids,
                // leaving 20. A url that was already stored was removed above, so the size is 19
                // and nothing is evicted.
                if (recentUrls.size >= URL_CACHE_LIMIT) {
                    val oldestUrl = recentUrls.removeAt(0)
                    requestInfo.remove(oldestUrl)
                }
                requestInfo[url] = Pair(factoryId, requestId)
                recentUrls.add(url)
            }
        }
    }

    override fun newCall(request: Request): Call {
        val client = when (throttlingType) {
            ThrottlingType.KBPS_32 -> sharedClient
            else -> buildClient()
        }
        val isMusic = mediaType == MediaType.MUSIC
        // This is the id that notifyCallback receives for this url's response.
        val id = requestCounter.incrementAndGet()
        val url = request.url.toString()
        // Stored under the incoming request's url; ResponseListener looks entries up by the url of
        // the response's request.
        storeRequest(url, factoryId, id)
        // Only MUSIC requests are rebuilt through RequestBuilders.forMusic; VIDEO requests go out
        // unchanged.
        val newRequest = if (isMusic) {
            RequestBuilders.forMusic(request)
                .build()
        } else {
            request
        }
        return client.newCall(newRequest)
    }

    fun addListener(callback: Callback, executor: Executor) {
        if (!listenersByFactory.containsKey(factoryId)) {
            listenersByFactory[factoryId] = HashSet()
        }
        listenersByFactory.getValue(factoryId).add(Pair(callback, executor))
        initClientOnce()
    }

    fun removeListener(callback: Callback) {
        // Removes every pair holding this callback, whatever its executor; the emptied set stays
        // in the map.
        listenersByFactory[factoryId]?.removeAll { it.first == callback }
    }

    fun resetRequestCounter() {
        requestCounter.set(0)
    }
}
