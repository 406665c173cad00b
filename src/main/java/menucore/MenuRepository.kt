package menucore

import com.vk.api.base.ApiRequest
import com.vk.dto.menu.MenuResponse
import com.vk.log.L
import com.vk.menu.MenuUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.json.JSONObject
import rxcommon.MenuResult

/**
 * The server's menu (the API's account.getMenu): its order, the entries behind "more" and the
 * links that a tap on an entry reports to. Observers get the last answer, or an empty result
 * until one came.
 */
class MenuRepository {

    private val subject = BehaviorSubject.createDefault(MenuResult(null))
    private var response: MenuResponse? = null

    /** Set when the menu changed since a screen built it. */
    var dirty: Boolean = false

    fun hasResponse(): Boolean = response != null

    fun getResponse(): MenuResponse = response ?: MenuResponse()

    fun observeResponse(): Observable<MenuResult> = subject

    fun hasLink(itemId: Int): Boolean = getLink(itemId) != null

    fun getLink(itemId: Int): String? =
        response?.links?.entries?.firstOrNull { MenuUtils.toItemId(it.key) == itemId }?.value

    /** Asks the server for the menu; the answer goes to the observers. */
    fun load() {
        MenuGetRequest().toUiObservable().subscribe({ setResponse(it) }, { L.e(it) })
    }

    fun setResponse(value: MenuResponse?) {
        if (value != response) dirty = true
        response = value
        subject.onNext(MenuResult(value))
    }

    private class MenuGetRequest : ApiRequest<MenuResponse>("account.getMenu") {
        override fun parse(r: JSONObject): MenuResponse = MenuResponse.parse(r.getJSONObject("response"))
    }

    companion object {
        @JvmField
        val instance = MenuRepository()
    }
}
