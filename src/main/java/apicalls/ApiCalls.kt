package apicalls

import com.vk.api.base.ApiRequest
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import xsna.ApiMethodCall

/** Sends API method calls. */
object ApiCalls {
    /** The call sent with its parameters on the IO scheduler, its answer read by its parser. */
    @JvmStatic
    fun <T : Any> wrap(call: ApiMethodCall<T>): Single<T> {
        val request = object : ApiRequest<T>(call.method) {
            override fun parse(r: JSONObject): T = call.parser(r)
        }
        call.params.forEach { (name, value) -> request.param(name, value) }
        return Single.fromCallable { request.executeSync() }.subscribeOn(Schedulers.io())
    }

    /** The call as a request that runs when subscribed. */
    @JvmStatic
    fun <T : Any> toRequest(call: ApiMethodCall<T>): Single<T> = wrap(call)
}
