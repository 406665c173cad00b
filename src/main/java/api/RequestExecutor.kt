package api

import com.vk.api.base.ApiRequest
import io.reactivex.Observable

/** Runs an API request for a screen: in the background, with its answer on the main thread. */
object RequestExecutor {
    @JvmStatic
    fun <T> toObservable(request: ApiRequest<T>): Observable<T> = RxApi.request(request)
}
