package xsna

import com.vk.api.base.ApiRequest
import io.reactivex.Observable

/** Runs API requests as observables whose results arrive on the main thread. */
object ApiRx {
    @JvmStatic
    fun <T> toUiObservable(request: ApiRequest<T>): Observable<T> = request.toUiObservable()
}
