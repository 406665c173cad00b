package shared

import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.common.api.generated.ApiMethodCall

/** The search section of the API's generated methods. */
object SearchServiceProvider {

    fun get(): SearchService = SearchService()

    class SearchService {
        /** Drops [query] from the user's recent video search queries; the answer is 1 when it was there. */
        fun searchRemoveVideoSearchRecentQuery(query: String): ApiMethodCall<BaseBoolIntDto> =
            ApiMethodCall<BaseBoolIntDto>("search.removeVideoSearchRecentQuery") { answer ->
                if (answer.optInt("response") == 1) BaseBoolIntDto.YES else BaseBoolIntDto.NO
            }.param("query", query)
    }
}
