package api

import com.vk.api.base.ApiRequest
import io.reactivex.Observable

/**
 * Sends API requests for a screen: the call runs in the background and its answer (or error)
 * reaches the main thread.
 */
object RxApi {
    @JvmStatic
    fun <T> request(request: ApiRequest<T>): Observable<T> = request.toUiObservable()
}
