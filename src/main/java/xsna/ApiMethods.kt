package xsna

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Turns the calls of the generated API classes into requests the app sends. */
object ApiMethods {
    @JvmStatic
    fun <T> toRequest(call: ApiMethodCall<T>): ApiRequest<T> {
        val request = object : ApiRequest<T>(call.method) {
            override fun parse(r: JSONObject): T = call.parser(r)
        }
        call.params.forEach { (name, value) -> request.param(name, value) }
        return request
    }
}
