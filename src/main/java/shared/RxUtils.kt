package shared

import com.vk.api.base.ApiRequest
import com.vk.common.api.generated.ApiMethodCall
import org.json.JSONObject

object RxUtils {

    /** The request that sends [call] with its parameters and parses the answer with the call's parser. */
    fun <T> toRequest(call: ApiMethodCall<T>): ApiRequest<T> =
        object : ApiRequest<T>(call.method) {
            init {
                call.params.forEach { (name, value) -> param(name, value) }
            }

            override fun parse(r: JSONObject): T = call.parse(r)
        }
}
