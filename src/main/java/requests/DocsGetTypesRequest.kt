package requests

import com.syvitix.android.api.DocsGetTypesResult
import com.syvitix.android.api.execute.DocsGetTypes
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** An owner's document types with the first page of their documents (execute.getDocTypes), as DocsGetTypes reads them. */
class DocsGetTypesRequest(ownerId: UserId) : ApiRequest<DocsGetTypesResult>("execute.getDocTypes") {
    private val types = DocsGetTypes(ownerId)

    init {
        types.getParams().forEach { (name, value) -> param(name, value) }
    }

    override fun parseResponse(r: JSONObject): DocsGetTypesResult = DocsGetTypesResult(types.parseResponse(r))
}
