package xsna

import io.reactivex.Observable
import okhttp3.Response

/**
 * Hears the responses of a client that NetworkClients hands out (registered through ListenerAdapter).
 */
interface ResponseCallback {
    /** Responses this callback counts, as a stream. */
    val count: Observable<Response>

    /** When the callback was made (SystemClock.elapsedRealtime). */
    val at: Long

    fun onResponse(response: Response)
}
