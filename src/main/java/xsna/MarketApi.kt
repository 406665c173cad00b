package xsna

import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * The market's API methods as calls: each names its method, its parameters and how its answer is
 * read; ApiMethods.toRequest turns a call into a request to send.
 */
class MarketApi private constructor() {

    /** market.delete: deletes the good item_id of owner_id. */
    fun marketDelete(ownerId: UserId, itemId: Int): ApiMethodCall<BaseOkResponseDto> =
        ApiMethodCall(
            "market.delete",
            linkedMapOf("owner_id" to ownerId.value.toString(), "item_id" to itemId.toString())
        ) { r -> BaseOkResponseDto.from(r.getInt("response")) }

    companion object {
        @JvmStatic
        fun create(): MarketApi = MarketApi()
    }
}

/** One call of an API method: its name, its parameters and the reader of its answer. */
class ApiMethodCall<T>(
    val method: String,
    val params: Map<String, String>,
    val parser: (JSONObject) -> T,
)
