/*
 * Android screen for a single classified product, driven by a presenter that onCreate builds from
 * arguments set through FragmentBuilder. The presenter pushes ProductState values into
 * renderState, which shows either the error layout or the toolbar title, buttons, list items and
 * floating button. Sheet commands go to a ProductSheetController, and sheet choices come back to
 * the presenter through dispatchAction. onViewCreated binds the lateinit views before it starts
 * loading and subscribes to the product event bus, whose events are relayed to the presenter. The
 * floating button mirrors the product actions list item and appears or hides as that item scrolls
 * out of or into view.
 */
package com.vk.ecomm.classified.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.generated.base.dto.BaseLinkProductStatusDto
import com.vk.common.links.LaunchContext
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.ecomm.classified.product.map.ClassifiedsProductMapData
import com.vk.ecomm.classified.product.map.ClassifiedsProductMapFragment
import xsna.disposeOnDestroy
import com.vk.log.L
import com.vk.stat.scheme.SchemeStat
import shared.AppEnvironment
import shared.AppBridges as Bridges
import shared.ClassifiedsProductAdapter
import shared.ClassifiedsProductDependencies
import shared.ClassifiedsProductPresenter
import shared.ClassifiedsProductPresenterImpl
import shared.ClassifiedsProductView
import shared.ContextUtils
import shared.ErrorHandler
import shared.ExternalProductId
import shared.FloatingButtonHolder
import shared.FragmentAnswerProviders
import com.vk.navigation.FragmentNavigator
import com.vk.im.R
import shared.InternalProductId
import shared.ListItem
import shared.ProductActionsItem
import shared.ProductActivatedEvent
import shared.ProductChangedEvent
import shared.ProductDeletedEvent
import shared.ProductEventBus
import shared.ProductId
import shared.ProductSheetCommand
import shared.ProductSheetController
import shared.ProductSoldEvent
import shared.ProductState
import shared.ProductUpdatedEvent
import shared.StringUtils
import shared.SubscriptionsProvider
import shared.SuperAppShareProvider
import shared.UrlOpeners
import shared.WindowModeProvider
import common.findView
import com.vk.extensions.onClick
import com.vk.core.extensions.setVisible
import shared.setupNavigation
import shared.subscribeSafely

/**
 * onCreate must run before onViewCreated, because the adapter and presenter it creates are handed
 * to the recycler and floating button there. Rendering before the views are bound would hit
 * uninitialized lateinit properties.
 */
class ClassifiedsProductFragment : BaseMvpFragment<ClassifiedsProductPresenter>(), ClassifiedsProductView, WindowModeProvider {
    private lateinit var toolbar: Toolbar
    private lateinit var actionButton: View
    private lateinit var secondaryButton: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var floatingButton: FloatingButtonHolder
    private lateinit var contentGroup: Group
    private lateinit var reportView: TextView
    private lateinit var adapter: ClassifiedsProductAdapter
    override var presenter: ClassifiedsProductPresenter? = null
    /**
     * Index of the first ProductActionsItem in the latest list that contained one, or -1 until
     * such a list arrives. A later list without that item leaves the old value in place.
     */
    private var stickyPosition: Int = -1
    /**
     * Lazy, so the context and fragment manager are resolved on first use and not at construction,
     * when requireContext would fail.
     */
    private val sheetDelegate by lazy {
        ProductSheetController(requireContext(), resolveFragmentManager())
    }

    override fun getWindowMode(): Int =
        if (Screen.isTablet(requireActivity())) -1 else 1

    override fun showErrorSnackbar() {
        VkSnackbar.Builder(requireActivity())
            .setIcon(R.drawable.ic_error)
            .setIconTint(requireContext().getColor(R.color.error_tint))
            .setMessage(R.string.classifieds_product_error)
            .show()
    }

    override fun renderState(state: ProductState) {
        when (state) {
            is ProductState.Error -> {
                // On a first load the adapter is cleared before the empty list is set.
                updateItems(state.isFirstLoad, emptyList())
                showErrorState()
            }
            is ProductState.Content -> {
                renderContent(state)
            }
        }
    }

    override fun dialPhone(phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        ContextUtils.startActivitySafely(requireContext(), intent, ErrorHandler::onError)
    }

    override fun openMap(data: ClassifiedsProductMapData) {
        ClassifiedsProductMapFragment.FragmentBuilder().withMapData(data).open(this)
    }

    override fun openLink(link: String?) {
        // A null link does nothing.
        link ?: return
        UrlOpeners.get().open(requireContext(), link, false)
    }

    /**
     * Despite its name, this switches to the list: it hides the error group and shows the
     * recycler. renderContent calls it first for every content state.
     */
    fun showLoading() {
        contentGroup.hide()
        recyclerView.show()
    }

    /**
     * Resets the toolbar title to the generic product title and hides both buttons and the
     * floating button. Used by the error state.
     */
    fun hideActions() {
        toolbar.title = getString(R.string.classifieds_product_title)
        secondaryButton.isVisible = false
        actionButton.isVisible = false
        floatingButton.hide()
    }

    /**
     * updateItems runs before updateFloatingButton, so the floating button is bound to the current
     * actions item before its visibility is decided. updateActionButton runs after
     * bindProductStatus and can override the action button visibility set there.
     */
    fun renderContent(content: ProductState.Content) {
        showLoading()
        bindProductStatus(content.title, content.isActionAllowed, content.status)
        updateItems(content.isFirstLoad, content.items)
        updateActionButton(content.isActionAllowed, content.actionText)
        updateFloatingButton(content.isActionAllowed, content.status)
    }

    /**
     * Only Action commands get a callback, which sends the user's choice back through
     * dispatchAction. Other commands are simply shown.
     */
    override fun handleCommand(command: ProductSheetCommand) {
        if (command is ProductSheetCommand.Action) {
            sheetDelegate.showActions(command) { dispatchAction(command) }
        } else {
            sheetDelegate.show(command)
        }
    }

    override fun dismissSheet() {
        sheetDelegate.dismiss()
    }

    /**
     * Each call touches only one button and leaves the other with its previous visibility. When
     * the action is allowed, the secondary button is shown unless the status is DELETED or SOLD.
     * Otherwise the action button is shown only for ACTIVE or SOLD. Example: allowed with ACTIVE
     * shows the secondary button, while not allowed with DELETED or a null status hides the action
     * button and clears its listener.
     */
    private fun bindProductStatus(
        buttonText: String?,
        actionAllowed: Boolean,
        productStatus: BaseLinkProductStatusDto?
    ) {
        toolbar.title = buttonText
        if (actionAllowed) {
            if (productStatus == BaseLinkProductStatusDto.DELETED ||
                productStatus == BaseLinkProductStatusDto.SOLD
            ) {
                secondaryButton.isVisible = false
                secondaryButton.setOnClickListener(null)
            } else {
                secondaryButton.isVisible = true
                secondaryButton.onClick { presenter?.onSecondaryButtonClick() }
            }
        } else {
            if (productStatus == BaseLinkProductStatusDto.ACTIVE ||
                productStatus == BaseLinkProductStatusDto.SOLD
            ) {
                actionButton.isVisible = true
                actionButton.onClick { presenter?.onActionButtonClick() }
            } else {
                actionButton.isVisible = false
                actionButton.setOnClickListener(null)
            }
        }
    }

    private fun updateFloatingButton(
        actionAllowed: Boolean,
        productStatus: BaseLinkProductStatusDto?
    ) {
        // Example: not allowed with ACTIVE shows the button, but allowed with ACTIVE, or not
        // allowed with SOLD, hides it.
        if (!actionAllowed && productStatus == BaseLinkProductStatusDto.ACTIVE) {
            floatingButton.show()
        } else {
            floatingButton.hide()
        }
    }

    /**
     * When the action is allowed, bindProductStatus alone decides the action button. Otherwise a
     * null text hides it even where bindProductStatus just showed it; its click listener stays
     * set.
     */
    private fun updateActionButton(actionAllowed: Boolean, actionButtonText: String?) {
        if (actionAllowed) {
            return
        } else {
            actionButton.setVisible(actionButtonText != null)
        }
    }

    fun showErrorState() {
        hideActions()
        contentGroup.show()
        recyclerView.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean defaults to false, so missing arguments select the internal id. A missing
        // internal id then reads as 0, and a missing external id as a null string.
        val identifier: ProductId = if (requireArguments().getBoolean(KEY_USE_EXTERNAL_ID)) {
            ExternalProductId(requireArguments().getString(KEY_PRODUCT_ID_EXTERNAL))
        } else {
            InternalProductId(UserId(requireArguments().getLong(KEY_PRODUCT_ID_INTERNAL)))
        }
        val trackCode = requireArguments().getString(KEY_TRACK_CODE)
        // An absent or unknown source falls back to NOWHERE through parseEventScreen.
        val source = parseEventScreen(requireArguments().getString(KEY_SOURCE))
        val openPrechat = requireArguments().getBoolean(KEY_IS_OPEN_PRECHAT)
        presenter = ClassifiedsProductPresenterImpl(
            this,
            identifier,
            trackCode,
            source,
            openPrechat,
            ClassifiedsProductDependencies(
                AppEnvironment.get(),
                FragmentAnswerProviders.get(),
                SuperAppShareProvider(),
                SubscriptionsProvider(),
            ),
        )
        // The adapter takes the presenter, so it has to be created after it.
        adapter = ClassifiedsProductAdapter(presenter)
        // Listens on the same manager the sheet controller uses, and the listener is tied to this
        // fragment's lifecycle. Results are passed to the presenter through onMessageResult.
        resolveFragmentManager().setFragmentResultListener(
            KEY_MESSAGE,
            this
        ) { requestKey, result ->
            onMessageResult(requestKey, result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.classifieds_product_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any open sheet so it does not outlive the screen.
        dismissSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findView(R.id.toolbar) as Toolbar
        toolbar.setupNavigation(this) {
            activity?.onBackPressed()
        }
        actionButton = view.findView(R.id.action_button)
        secondaryButton = view.findView(R.id.secondary_button)
        // The scroll listener reads the recyclerView field, which is assigned when apply returns
        // and before any scroll can fire.
        recyclerView = (view.findView(R.id.recycler) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ClassifiedsProductFragment.adapter
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                        updateScrollButton(recyclerView)
                    }
                }
            )
        }
        // Clicks on the floating button go straight to the presenter from onCreate.
        floatingButton = FloatingButtonHolder(view.findView(R.id.floating_button), presenter)
        contentGroup = view.findView(R.id.content_group) as Group
        reportView = view.findView(R.id.report_view) as TextView
        reportView.onClick { presenter?.onReportClick() }
        // Loading starts only after every view is bound, because the resulting states are rendered
        // into them.
        presenter?.loadProduct(false)
        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        // The subscription is disposed with the fragment, so events stop reaching the presenter
        // after destruction.
        ProductEventBus.get().observe().doOnSubscribe {
            it.disposeOnDestroy(this)
        }.doOnNext { data ->
            handleEvent(data)
        }.subscribeSafely()
    }

    /**
     * Anything else, including null, is ignored. Only ProductChangedEvent carries data to the
     * presenter.
     */
    private fun handleEvent(data: Any?) {
        when (data) {
            is ProductUpdatedEvent -> presenter?.onProductUpdated()
            is ProductDeletedEvent -> presenter?.onProductDeleted()
            is ProductSoldEvent -> presenter?.onProductSold()
            is ProductActivatedEvent -> presenter?.onProductActivated()
            is ProductChangedEvent -> presenter?.onProductChanged(data.product)
        }
    }

    private fun dispatchAction(action: ProductSheetCommand.Action) {
        when (action) {
            is ProductSheetCommand.Action.Confirm -> presenter?.onSheetConfirm()
            is ProductSheetCommand.Action.Dismiss -> presenter?.onSheetDismiss()
            is ProductSheetCommand.Action.Choose -> presenter?.onSheetOptionChosen(action.option)
        }
    }

    override fun openUrl(url: String?) {
        url ?: return
        Bridges.get().linkHandler().openLink(requireContext(), url, LaunchContext.empty())
    }

    private fun resolveFragmentManager(): FragmentManager {
        return getNavigator()?.fragmentManager() ?: childFragmentManager
    }

    /**
     * A null or empty source yields NOWHERE. Otherwise the string is converted to an enum key and
     * looked up. A name with no matching constant makes valueOf throw, which is logged and also
     * yields NOWHERE.
     */
    private fun parseEventScreen(source: String?): SchemeStat.EventScreen {
        if (source.isNullOrEmpty()) {
            return SchemeStat.EventScreen.NOWHERE
        }
        return try {
            SchemeStat.EventScreen.valueOf(StringUtils.toEnumKey(source))
        } catch (iae: IllegalArgumentException) {
            L.error(iae)
            SchemeStat.EventScreen.NOWHERE
        }
    }

    // Shows the floating button while the actions item is not visible above it
    private fun updateScrollButton(view: RecyclerView?) {
        // With no actions item, stickyPosition is -1, so it is below any visible position and the
        // button is hidden. With an empty list both values are -1 and nothing changes.
        view ?: return
        val layout = view.layoutManager
        val linearLayout = layout as? LinearLayoutManager ?: return
        val lastVisiblePosition = linearLayout.findLastVisibleItemPosition()
        val stickyView = stickyPosition.takeIf { it >= 0 }
            ?.let { linearLayout.findViewByPosition(it) }

        // When the item is not laid out, its index alone decides. Example: sticky index 5 with
        // last visible 3 shows the button, while last visible 7 hides it.
        if (stickyView == null) {
            when {
                stickyPosition > lastVisiblePosition -> floatingButton.show()
                stickyPosition < lastVisiblePosition -> floatingButton.hide()
            }
        } else {
            // Example: with a recycler bottom of 1000 and a button height of 150, a sticky bottom
            // of 800 hides the button, while 900 shows it.
            if (stickyView.bottom < view.bottom - floatingButton.itemView.height) {
                floatingButton.hide()
            } else {
                floatingButton.show()
            }
        }
    }

    /**
     * The adapter is cleared only on a first load; other loads pass the list straight to setItems.
     */
    fun updateItems(isFirstLoad: Boolean, items: List<ListItem>) {
        if (isFirstLoad) {
            adapter.clear()
        }
        adapter.setItems(items)

        // Without an actions item the method returns early, keeping the previous stickyPosition
        // and floating button binding. Example: [header, gallery, actions, ...] sets
        // stickyPosition to 2.
        val stickyItem = items.filterIsInstance<ProductActionsItem>().firstOrNull() ?: return
        stickyPosition = items.indexOf(stickyItem)
        floatingButton.bind(stickyItem)
    }

    private fun onMessageResult(key: String, result: Bundle) {
        // A missing message is passed to the presenter as null.
        if (key != KEY_MESSAGE) return
        val message = result.getString(KEY_MESSAGE)
        presenter?.onMessageReceived(message)
    }

    /**
     * The private constructor forces callers through the two factories, each of which fixes the id
     * mode. The optional chained setters add extras; when they are omitted, onCreate reads false
     * for pre-chat and null for the track code and source.
     */
    class FragmentBuilder private constructor() : FragmentNavigator(ClassifiedsProductFragment::class.java) {
        companion object {
            fun createWithExternalId(externalId: String): FragmentBuilder {
                val builder = FragmentBuilder()
                builder.args.putBoolean(KEY_USE_EXTERNAL_ID, true)
                builder.args.putString(KEY_PRODUCT_ID_EXTERNAL, externalId)
                return builder
            }

            fun createWithInternalId(internalId: Long): FragmentBuilder {
                val builder = FragmentBuilder()
                builder.args.putBoolean(KEY_USE_EXTERNAL_ID, false)
                builder.args.putLong(KEY_PRODUCT_ID_INTERNAL, internalId)
                return builder
            }
        }

        fun withPreChat(openPreChat: Boolean): FragmentBuilder {
            args.putBoolean(KEY_IS_OPEN_PRECHAT, openPreChat)
            return this
        }

        fun withTrackCode(trackCode: String?): FragmentBuilder {
            args.putString(KEY_TRACK_CODE, trackCode)
            return this
        }

        fun withSourceScreen(source: String?): FragmentBuilder {
            args.putString(KEY_SOURCE, source)
            return this
        }
    }

    /**
     * These keys are shared by the builder, which writes them, and onCreate, which reads them.
     * KEY_MESSAGE serves as both the fragment result request key and the key of the message inside
     * the result bundle.
     */
    companion object {
        private const val KEY_USE_EXTERNAL_ID = "use_external_id"
        private const val KEY_IS_OPEN_PRECHAT = "is_open_pre_chat"
        private const val KEY_PRODUCT_ID_INTERNAL = "product_id_internal"
        private const val KEY_PRODUCT_ID_EXTERNAL = "product_id_external"
        private const val KEY_TRACK_CODE = "track_code"
        private const val KEY_SOURCE = "source_screen"
        private const val KEY_MESSAGE = "message"
    }
}
