/*
 * Keeps the last classified it loaded in product. Every button handler reads that field and does
 * nothing, or passes null on, until the first load has stored it. loadProduct and the delete
 * confirm run requests on the UI thread and add them to one CompositeDisposable. Loads end in
 * render, which stores the product and builds the rows. The onProduct* events reload the page,
 * onProductChanged re-renders it, and a successful delete posts ProductDeletedEvent on the shared
 * bus.
 */
package shared

import com.vk.api.generated.base.dto.BaseLinkProductStatusDto
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.core.util.AppContextHolder
import com.vk.ecomm.classified.product.dto.ClassifiedsMenuAction
import com.vk.ecomm.classified.product.map.ClassifiedsProductMapData
import com.vk.im.R
import com.vk.log.L
import com.vk.stat.scheme.SchemeStat
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * Of these, only environment is read in this presenter, to tell the owner from a buyer.
 */
class ClassifiedsProductDependencies(
    val environment: AppEnvironment,
    val answers: FragmentAnswerProviders,
    val share: SuperAppShareProvider,
    val subscriptions: SubscriptionsProvider,
)

/**
 * Loads the classified of the page (classifieds.getById) and answers the page's buttons: a buyer
 * calls or writes to the seller, the owner may take it off (classifieds.delete).
 */
class ClassifiedsProductPresenterImpl(
    private val view: ClassifiedsProductView,
    private val productId: ProductId,
    private val trackCode: String?,
    private val source: SchemeStat.EventScreen,
    private var openPrechat: Boolean,
    private val dependencies: ClassifiedsProductDependencies,
) : ClassifiedsProductPresenter, BaseMvpPresenter {
    private val requests = CompositeDisposable()
    /**
     * Null until the first successful load; render replaces it on every load or change.
     */
    private var product: ClassifiedsProductInfo? = null

    override fun loadProduct(isReload: Boolean) {
        requests.add(
            ClassifiedsGetByIdRequest(productId, trackCode, source.name.lowercase(Locale.US)).toUiObservable().subscribe({
                // A reload passes isReload = true, so the state it shows is not marked as a first
                // load.
                render(it, !isReload)
            }, {
                L.error(it)
                view.renderState(ProductState.Error(!isReload))
            })
        )
    }

    private fun render(product: ClassifiedsProductInfo, isFirstLoad: Boolean) {
        this.product = product
        // The owner gets no action text, so neither the action row nor a prechat opens for them.
        val mine = product.ownerId == dependencies.environment.currentUserId()
        val context = AppContextHolder.context
        // A phone number wins over actionUrl: with both set, the row says call, and
        // onActionButtonClick dials.
        val actionText = when {
            mine -> null
            product.phone != null -> context.getString(R.string.classifieds_product_call)
            product.actionUrl != null -> context.getString(R.string.classifieds_product_write)
            else -> null
        }
        val items = ArrayList<ListItem>()
        items.add(ProductInfoItem(product.title, product.price, product.description))
        product.address?.let { items.add(ProductLocationItem(it)) }
        actionText?.let { items.add(ProductActionsItem(it)) }
        view.renderState(ProductState.Content(isFirstLoad, product.title, mine, product.status, items, actionText))
        // Runs the main action once, after the first render that has one; the flag is cleared
        // first so that a later reload or change does not run it again.
        if (openPrechat && actionText != null) {
            openPrechat = false
            onActionButtonClick()
        }
    }

    override fun onActionButtonClick() {
        val product = product ?: return
        if (product.phone != null) view.dialPhone(product.phone) else view.openLink(product.actionUrl)
    }

    override fun onSecondaryButtonClick() {
        // Before the first load, product?.status is null, so the sheet still shows, but
        // onSheetConfirm then does nothing.
        if (product?.status == BaseLinkProductStatusDto.DELETED) return
        view.handleCommand(ProductSheetCommand.Action.Confirm(AppContextHolder.context.getString(R.string.classifieds_product_delete_confirm)))
    }

    override fun onReportClick() {
        view.openUrl(product?.reportUrl)
    }

    override fun onMapClick() {
        val product = product ?: return
        // The map opens only when both coordinates are present; they are narrowed to Float for the
        // map data.
        val latitude = product.latitude ?: return
        val longitude = product.longitude ?: return
        view.openMap(ClassifiedsProductMapData(product.title, product.price, product.address, MAP_ZOOM, latitude.toFloat(), longitude.toFloat()))
    }

    override fun onProductUpdated() = loadProduct(true)

    override fun onProductDeleted() = loadProduct(true)

    override fun onProductSold() = loadProduct(true)

    override fun onProductActivated() = loadProduct(true)

    override fun onProductChanged(product: ClassifiedsProductInfo) {
        // Only a change to the shown classified applies; it is rendered as a later load, with no
        // request made.
        if (product.id == this.product?.id) render(product, false)
    }

    /**
     * On success the sheet closes and every observer of the bus is told. On failure the sheet
     * stays open and a snackbar shows.
     */
    override fun onSheetConfirm() {
        val id = product?.id ?: return
        requests.add(
            ClassifiedsDeleteRequest(id).toUiObservable().subscribe({
                view.dismissSheet()
                ProductEventBus.get().post(ProductDeletedEvent)
            }, {
                L.error(it)
                view.showErrorSnackbar()
            })
        )
    }

    override fun onSheetDismiss() = view.dismissSheet()

    override fun onSheetOptionChosen(option: ClassifiedsMenuAction) {
        view.dismissSheet()
        view.openLink(option.url)
    }

    override fun onMessageReceived(message: String?) {
        message ?: return
        view.handleCommand(ProductSheetCommand.Message(message))
    }

    /**
     * Cancels the requests in flight; a request added after this is disposed at once by the
     * CompositeDisposable.
     */
    override fun onDestroy() = requests.dispose()

    private companion object {
        const val MAP_ZOOM = 15
    }
}
