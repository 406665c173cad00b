package common

import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.observers.DisposableObserver

/**
 * Takes the answer of an API request: [onResponse] with its result, [onApiError] with the API's
 * error; a failure to reach the API comes as an error of code 0 with its message.
 */
abstract class ApiCallback<T : Any> : DisposableObserver<T>() {
    abstract fun onApiError(e: VKApiExecutionException)

    abstract fun onResponse(response: T)

    override fun onNext(t: T) = onResponse(t)

    override fun onError(e: Throwable) {
        onApiError(e as? VKApiExecutionException ?: VKApiExecutionException(0, "", e.message ?: e.toString()))
    }

    override fun onComplete() {}
}

/** Sends the app's API requests. */
object ApiCalls {
    @JvmStatic
    fun <T : Any> toObservable(request: com.vk.api.base.ApiRequest<T>): io.reactivex.Observable<T> = request.toUiObservable()
}
