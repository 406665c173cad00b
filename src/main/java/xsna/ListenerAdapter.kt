package xsna

import okhttp3.Response

/**
 * Adapts a ResponseCallback to the listeners NetworkClients calls with each response of a client.
 */
class ListenerAdapter(private val callback: ResponseCallback) {
    fun onResponse(response: Response) {
        callback.onResponse(response)
    }
}
