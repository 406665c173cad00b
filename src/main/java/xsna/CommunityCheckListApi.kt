package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckList
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckListTip
import io.reactivex.Observable
import org.json.JSONObject

/** Sends the app's API requests and hands their results on the main thread. */
class ApiClient {
    fun <T> execute(request: ApiRequest<T>): Observable<T> = request.toUiObservable()
}

object ApiClients {
    private val client = ApiClient()

    @JvmStatic
    fun get(): ApiClient = client
}

/** Reads a community's check list from the API's answer (groups.getCheckList). */
class CommunityCheckListMapper {
    fun map(response: JSONObject): CommunityCheckList {
        val items = response.optJSONArray("items")
        val steps = (0 until (items?.length() ?: 0)).map { i ->
            val o = items!!.getJSONObject(i)
            CommunityCheckList.Step(
                id = o.optString("id"),
                // A step type the app doesn't know is a plain step.
                type = CommunityCheckListTip.Type.values().firstOrNull { it.name.equals(o.optString("type"), ignoreCase = true) },
                title = o.optString("title"),
                description = o.optString("description"),
                isDone = o.optBoolean("is_done"),
                link = o.optString("link").takeIf { it.isNotEmpty() },
            )
        }
        return CommunityCheckList(response.optString("help_link").takeIf { it.isNotEmpty() }, steps)
    }
}

/** The communities the app shows: their names (groups.getById). */
class CommunityRepository(private val client: ApiClient) {
    fun getName(ownerId: UserId): Observable<String> = client.execute(GetName(ownerId))

    private class GetName(ownerId: UserId) : ApiRequest<String>("groups.getById") {
        init {
            param("group_id", Math.abs(ownerId.value))
        }

        override fun parse(r: JSONObject): String {
            val response = r.get("response")
            val group = if (response is JSONObject) response.getJSONArray("items").optJSONObject(0) else r.getJSONArray("response").optJSONObject(0)
            return group?.optString("name").orEmpty()
        }
    }
}

/** Gets a community's check list. */
class GetCheckList(ownerId: UserId, private val mapper: CommunityCheckListMapper) : ApiRequest<CommunityCheckList>("groups.getCheckList") {
    init {
        param("group_id", Math.abs(ownerId.value))
    }

    override fun parse(r: JSONObject): CommunityCheckList = mapper.map(r.getJSONObject("response"))
}
