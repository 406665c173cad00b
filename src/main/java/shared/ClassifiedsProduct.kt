package shared

import com.vk.api.base.ApiRequest
import com.vk.api.generated.base.dto.BaseLinkProductStatusDto
import com.vk.dto.common.id.UserId
import com.vk.ecomm.classified.product.dto.ClassifiedsMenuAction
import com.vk.ecomm.classified.product.map.ClassifiedsProductMapData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

/** Which classified a product page shows: its id in the network, or the id of its source. */
sealed class ProductId

class InternalProductId(val id: UserId) : ProductId()

class ExternalProductId(val id: String?) : ProductId()

/** A classified as the product page shows it (classifieds.getById). */
class ClassifiedsProductInfo(
    val id: Long,
    val title: String,
    val price: String,
    val description: String,
    val status: BaseLinkProductStatusDto?,
    val ownerId: UserId,
    val phone: String?,
    val actionUrl: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val reportUrl: String?,
)

/** The title, price and description row. */
class ProductInfoItem(val title: String, val price: String, val description: String) : ListItem

/** The row of the product's main action; the floating button repeats it while it is scrolled away. */
class ProductActionsItem(val text: String) : ListItem

/** The row of the product's place, which opens its map. */
class ProductLocationItem(val address: String) : ListItem

sealed class ProductState {
    class Error(val isFirstLoad: Boolean) : ProductState()

    class Content(
        val isFirstLoad: Boolean,
        val title: String?,
        val isActionAllowed: Boolean,
        val status: BaseLinkProductStatusDto?,
        val items: List<ListItem>,
        val actionText: String?,
    ) : ProductState()
}

/** What the product page shows in a sheet; an [Action] answers the presenter when it is taken. */
sealed class ProductSheetCommand(val text: String) {
    class Message(text: String) : ProductSheetCommand(text)

    sealed class Action(text: String) : ProductSheetCommand(text) {
        class Confirm(text: String) : Action(text)
        class Dismiss(text: String) : Action(text)
        class Choose(text: String, val option: ClassifiedsMenuAction) : Action(text)
    }
}

interface ClassifiedsProductView {
    fun showErrorSnackbar()
    fun renderState(state: ProductState)
    fun dialPhone(phone: String?)
    fun openMap(data: ClassifiedsProductMapData)
    fun openLink(link: String?)
    fun openUrl(url: String?)
    fun handleCommand(command: ProductSheetCommand)
    fun dismissSheet()
}

interface ClassifiedsProductPresenter {
    fun loadProduct(isReload: Boolean)
    fun onActionButtonClick()
    fun onSecondaryButtonClick()
    fun onReportClick()
    fun onMapClick()
    fun onProductUpdated()
    fun onProductDeleted()
    fun onProductSold()
    fun onProductActivated()
    fun onProductChanged(product: ClassifiedsProductInfo)
    fun onSheetConfirm()
    fun onSheetDismiss()
    fun onSheetOptionChosen(option: ClassifiedsMenuAction)
    fun onMessageReceived(message: String?)
}

/** What a classified's page changes of it, for every screen that shows it. */
object ProductUpdatedEvent
object ProductDeletedEvent
object ProductSoldEvent
object ProductActivatedEvent
class ProductChangedEvent(val product: ClassifiedsProductInfo)

class ProductEventBus private constructor() {
    private val events = PublishSubject.create<Any>()

    fun observe(): Observable<Any> = events

    fun post(event: Any) = events.onNext(event)

    companion object {
        private val INSTANCE = ProductEventBus()

        fun get(): ProductEventBus = INSTANCE
    }
}

/** "classifieds.getById": the classified of the id (item_id, or external_id for a source's id). */
class ClassifiedsGetByIdRequest(id: ProductId, trackCode: String?, source: String) :
    ApiRequest<ClassifiedsProductInfo>("classifieds.getById") {
    init {
        when (id) {
            is InternalProductId -> param("item_id", id.id.value.toString())
            is ExternalProductId -> param("external_id", id.id)
        }
        param("track_code", trackCode)
        param("source", source)
    }

    override fun parseResponse(r: JSONObject): ClassifiedsProductInfo {
        val item = r.getJSONObject("response")
        return ClassifiedsProductInfo(
            item.getLong("id"),
            item.optString("title"),
            item.optString("price"),
            item.optString("description"),
            BaseLinkProductStatusDto.of(item.optString("status", BaseLinkProductStatusDto.ACTIVE.value)),
            UserId(item.optLong("owner_id")),
            item.optString("phone").ifEmpty { null },
            item.optString("action_url").ifEmpty { null },
            item.optString("address").ifEmpty { null },
            if (item.has("latitude")) item.getDouble("latitude") else null,
            if (item.has("longitude")) item.getDouble("longitude") else null,
            item.optString("report_url").ifEmpty { null },
        )
    }
}

/** "classifieds.delete": the owner takes the classified off. */
class ClassifiedsDeleteRequest(id: Long) : ApiRequest<Boolean>("classifieds.delete") {
    init {
        param("item_id", id.toString())
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
