package apirequests

import com.vk.api.base.ApiRequest
import io.reactivex.Single
import org.json.JSONObject

/** An API method with its parameters and the parser of its "response". */
class ApiMethodCall<T>(val method: String, val params: Map<String, String>, val parser: (JSONObject) -> T)

/** The request that sends [call]. */
fun <T> toApiRequest(call: ApiMethodCall<T>): CallRequest<T> = CallRequest(call)

class CallRequest<T>(private val call: ApiMethodCall<T>) : ApiRequest<T>(call.method) {
    init {
        call.params.forEach { (name, value) -> param(name, value) }
    }

    override fun parseResponse(json: JSONObject): T = call.parser(json)

    fun asSingle(): Single<T> = toSingle()
}
