package xsna

import com.vk.httpexecutor.api.NetworkClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient

/**
 * Holds one OkHttpClient per client type; each response of a client is handed to the listeners
 * registered for its type, also to those added after the client was made.
 */
class NetworkClients private constructor() {
    private val clients = ConcurrentHashMap<NetworkClient.ClientType, OkHttpClient>()
    private val listeners = ConcurrentHashMap<NetworkClient.ClientType, CopyOnWriteArrayList<ListenerAdapter>>()

    fun getClient(type: NetworkClient.ClientType): OkHttpClient =
        clients.getOrPut(type) {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    listeners[type]?.forEach { it.onResponse(response) }
                    response
                }
                .build()
        }

    fun addListener(type: NetworkClient.ClientType, listener: ListenerAdapter) {
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
    }

    companion object {
        private val shared by lazy { NetworkClients() }

        @JvmStatic
        fun getInstance(): NetworkClients = shared
    }
}
