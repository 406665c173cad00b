/*
 * Shows classifieds search results in a paginated grid and acts as the view for a presenter that
 * it builds itself from a shared repository and several interactors. The presenter pushes items,
 * the header, loading state and the geo bottom sheet through the ClassifiedsSearchView methods.
 * The fragment sends lifecycle events, query changes, permission results and support clicks back
 * to the presenter. The presenter is created in onCreate, or lazily when the adapter or the
 * pagination helper asks for it first. The column count is recomputed whenever the configuration
 * changes, and the bottom sheet and dialog are closed in onDestroy.
 */
package com.vk.search.classifieds

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.ecomm.classified.impl.geo.ClassifiedsGeoData
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.permission.PermissionHelper
import com.vk.search.fragment.BaseSearchFragment
import com.vk.core.util.ActivityUtils
import xsna.AdapterItem
import xsna.AlignedDrawable
import xsna.BaseSearchAdapter
import xsna.BottomSheetStyle
import xsna.ClassifiedsEmptyView
import xsna.ClassifiedsGeoBottomSheet
import xsna.ClassifiedsGridDecoration
import xsna.ClassifiedsHeaderItem
import xsna.ClassifiedsRepositories
import xsna.ClassifiedsSearchAdapter
import xsna.ClassifiedsSearchPresenter
import xsna.ClassifiedsSearchPresenterImpl
import xsna.ClassifiedsSearchView
import xsna.ConfirmationPopupHelper
import xsna.DrawableAlignment
import com.vk.im.R.drawable as DrawableRes
import xsna.GetDeviceUuidInteractor
import xsna.GetGeoInteractor
import xsna.InitClassifiedsGeoInteractor
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.navigation.Navigator
import xsna.PaginatedViewBinder as PaginationHelperFactory
import xsna.ResourceHelper
import xsna.SpacingProvider as SpacingAdapter
import xsna.SpacingDecoration
import com.vk.im.R.attr as ThemeAttrs

class ClassifiedsSearchFragment : BaseSearchFragment<BaseSearchAdapter>(), ClassifiedsSearchView {
    companion object

    class Builder : Navigator(ClassifiedsSearchFragment::class.java)

    // The first two positions (header rows) span the whole row
    class HeaderSpanLookup(private val spanCount: Int): GridLayoutManager.SpanSizeLookup() {
        /**
         * With spanCount 4, positions 0 and 1 each take all 4 spans, and every later item takes 1,
         * so four items share a row.
         */
        override fun getSpanSize(position: Int) = when (position) {
            0, 1 -> spanCount
            else -> 1
        }
    }

    /**
     * Set only through setPresenter; stays null until initPresenter runs.
     */
    private var presenter: ClassifiedsSearchPresenter? = null
    /**
     * Closed and cleared by dismissDialog during onDestroy.
     */
    private var dialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Holds the sheet returned by showGeoDialog so dismissBottomSheet can close it later.
     */
    private var bottomSheet: ModalBottomSheet? = null

    override fun showItems(list: VKList<AdapterItem>) {
        getSearchAdapter().setItems(list)
    }

    override fun clearItems() {
        getSearchAdapter().clear()
    }

    override fun setHeader(bt: ClassifiedsHeaderItem) {
        // Replacing an existing header at position 0 keeps repeated calls from stacking several
        // headers.
        if (getSearchAdapter().getItemAt(0) is ClassifiedsHeaderItem) {
            getSearchAdapter().replaceItem(0, bt)
        } else {
            getSearchAdapter().insertItem(0, bt)
        }
        // Once a header is set, loading is switched off so the pagination helper stops requesting
        // further pages.
        getPaginationHelper()?.setLoadingEnabled(false)
    }

    override fun requestPermission() {
        // Asks for the location permissions and sends the outcome back to the presenter as a
        // granted or denied callback.
        PermissionHelper.requestPermissions(
            requireActivity(),
            PermissionHelper.getLocationPermissions(),
            -1,
            onGranted = {
                getPresenter()?.onPermissionGranted()
            },
            onDenied = {
                getPresenter()?.onPermissionDenied()
            }
        )
    }

    override fun onLoadingFinished() {
        // Switches the paginated view from its loading state to the list, then switches off
        // further page loads.
        recycler?.showContent()
        getPaginationHelper()?.setLoadingEnabled(false)
    }

    override fun dismissBottomSheet() {
        bottomSheet?.dismiss()
        // Clearing the field makes a second call a no-op and drops the reference to the closed
        // sheet.
        bottomSheet = null
    }

    override fun createAdapter(): BaseSearchAdapter {
        // The same ColorDrawable instance is used as the header background and as the bottom layer
        // of the footer background.
        val headerBackground = ColorDrawable(ResourceHelper.resolveColor(ThemeAttrs.header_background))
        // The footer draws the header colour with a tinted overlay drawable on top of it.
        val footerBackground = LayerDrawable(
            arrayOf<Drawable?>(
                headerBackground,
                AlignedDrawable(
                    ResourceHelper.getTintedDrawable(DrawableRes.headerOverlay, ThemeAttrs.header_tint),
                    DrawableAlignment.Mode.OVERLAY
                )
            )
        )
        // getOrCreatePresenter builds the presenter if the base class asks for the adapter before
        // onCreate has run.
        return ClassifiedsSearchAdapter(getOrCreatePresenter(), headerBackground, footerBackground)
    }

    override fun createPaginated(view: RecyclerPaginatedView): PaginationHelper {
        // Builds the presenter if it does not exist yet; the non-null assertion throws if it is
        // still missing afterwards.
        val presenter = getOrCreatePresenter()!!
        // Offset-based paging with the presenter as data source, 20 items per page, and no reload
        // when the helper is bound to the view.
        return PaginationHelperFactory.bind(
            PaginationHelper.createWithOffset(presenter)
                .setPageSize(20)
                .setReloadOnBind(false)
                .setDataInfoProvider(getDataInfoProvider()), view
        )
    }

    override fun onQueryChanged(s: String) {
        getPresenter()?.onQueryChanged(query)
    }

    override fun showGeoDialog(data: ClassifiedsGeoData) {
        // The sheet is shown under the tag "tag_geo" and kept so it can be dismissed later.
        bottomSheet = ClassifiedsGeoBottomSheet.Builder(requireContext(), data)
            .setStyle(BottomSheetStyle())
            .show("tag_geo")
    }

    override fun appendItems(list: VKList<AdapterItem>) {
        getSearchAdapter().appendItems(list)
    }

    override fun getContext(): Activity {
        // requireActivity throws if the fragment is not attached to an activity.
        return requireActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation or a window resize can change the result of isWideScreen, so the grid is
        // rebuilt for the new width.
        updateColumnCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Embeds the fragment's view in the layout instead of showing it in a dialog window.
        setShowsDialog(false)
        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base class creates recycler here; the non-null assertions below depend on that.
        super.onCreateView(inflater, container, savedInstanceState)
        val emptyView = ClassifiedsEmptyView(requireActivity())
        emptyView.setWriteToSupportListener {
            getPresenter()?.onWriteToSupportClicked()
        }
        recycler!!.setEmptyView(emptyView)
        setupViews(recycler!!)
        // The paginated recycler itself is returned as the fragment's root view.
        return recycler
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told about the destroy first, and only then are the dialog and bottom
        // sheet closed.
        getPresenter()?.onDestroy()
        dismissDialog()
        dismissBottomSheet()
    }

    override fun onPause() {
        super.onPause()
        getPresenter()?.onPause()
    }

    override fun onResume() {
        super.onResume()
        getPresenter()?.onResume()
    }

    private fun updateColumnCount() {
        // Returns early before onCreateView, when there is no view to lay out.
        val view = recycler ?: return
        val columnCount = if (isWideScreen()) 4 else 2
        setLayoutColumns(view, columnCount)
        configureRecycler(columnCount, view)
    }

    private fun initPresenter() {
        // One repository instance is shared by the device UUID interactor and the geo init
        // interactor.
        val cachedPhoneNumberInfoRepository = ClassifiedsRepositories.provideRepository()
        val getDeviceUuidInteractor = GetDeviceUuidInteractor(cachedPhoneNumberInfoRepository)
        val getGeoInteractor = GetGeoInteractor()
        // The same popup helper goes to both the geo init interactor and the presenter.
        val confirmationPopupHelper = ConfirmationPopupHelper()
        val initClassifiedsGeoInteractor = InitClassifiedsGeoInteractor(cachedPhoneNumberInfoRepository, getGeoInteractor, confirmationPopupHelper)
        setPresenter(ClassifiedsSearchPresenterImpl(this, initClassifiedsGeoInteractor, confirmationPopupHelper, getDeviceUuidInteractor, requireContext()))
    }

    private fun setupViews(view: RecyclerPaginatedView) {
        // The column setup reads the recycler field, not the view argument.
        updateColumnCount()
    }

    private fun isWideScreen(): Boolean {
        val context = requireContext()
        val isMultiWindow = ActivityUtils.isInMultiWindow(requireActivity())
        // A tablet is always wide; a phone is wide only in landscape and outside multi-window. For
        // example, a phone in landscape split-screen gets 2 columns.
        return Screen.isTablet(context) || (Screen.isLandscape(context) && !isMultiWindow)
    }

    private fun getOrCreatePresenter(): ClassifiedsSearchPresenter? {
        // Builds the presenter on first use when a creation hook runs before onCreate.
        if (getPresenter() == null) {
            initPresenter()
        }
        return getPresenter()
    }

    private fun getPresenter(): ClassifiedsSearchPresenter? {
        return presenter
    }

    private fun setPresenter(presenter: ClassifiedsSearchPresenter?) {
        this.presenter = presenter
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun createItemDecoration(spacing: Int, columnCount: Int): ClassifiedsGridDecoration {
        // The cast holds because createAdapter returns a ClassifiedsSearchAdapter; any other
        // adapter would throw a ClassCastException.
        return ClassifiedsGridDecoration.Builder().columns(columnCount).spacing(spacing).adapter(getSearchAdapter() as ClassifiedsSearchAdapter).build()
    }

    private fun createSpacingDecoration(spacing: Int): SpacingDecoration {
        // Only a horizontal offset is applied; the top and bottom offsets are zero.
        return SpacingDecoration(requireContext()).setProvider(getSearchAdapter() as SpacingAdapter).setTopOffset(0).setBottomOffset(0).setHorizontalOffset(spacing)
    }

    private fun createSpanSizeLookup(columnCount: Int): GridLayoutManager.SpanSizeLookup {
        return HeaderSpanLookup(columnCount)
    }

    private fun configureRecycler(columnCount: Int, view: RecyclerPaginatedView) {
        // The recycler gets 16dp of side padding, while the items are spaced with 12dp
        // decorations.
        val sideMargin = Screen.dp(16)
        val contentSideMargin = Screen.dp(12)
        view.setSpanSizeLookup(createSpanSizeLookup(columnCount))
        view.getRecyclerView()?.apply {
            setPadding(sideMargin, 0, sideMargin, Screen.dp(8))
            // Draws the scrollbar inside the padding area instead of over the items.
            scrollBarStyle = RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY

            // Two decorations means an earlier call already added them, so only the grid
            // decoration at index 1 gets the new column count; this avoids adding duplicate
            // decorations.
            if (itemDecorationCount == 2) {
                val decoration = getItemDecorationAt(1)
                (decoration as? ClassifiedsGridDecoration)?.updateColumns(columnCount)
            } else {
                // The spacing decoration must be added first so that the grid decoration ends up
                // at index 1, where the branch above looks for it.
                addItemDecoration(createSpacingDecoration(contentSideMargin))
                addItemDecoration(createItemDecoration(contentSideMargin, columnCount))
            }
        }
    }
}
