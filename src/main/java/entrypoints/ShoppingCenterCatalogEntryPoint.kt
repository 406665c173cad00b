/*
 * Builds the shop's catalog screen. createView inflates the layout, pads the content area with
 * offsets read from the arguments and starts load. load cancels any running request, hides the
 * error view, removes the section shown and subscribes to loadCatalog on the main thread. A result
 * picks the section to show; a failure is logged and shows an error with retry. The section's view
 * is always added at index 0 of the content, which load relies on when removing it, and
 * onDestroyView cancels the loading and drops every view reference.
 */
package entrypoints

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.log.L
import com.vk.navigation.NavigatorKeys
import com.vk.shoppingcenter.catalog.ShoppingCenterCatalogConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The root holder of the shop's catalog screen: under its [title], the catalog's default section
 * (else its first), loaded through [ShoppingCenterCatalogConfig]; the top and bottom offsets the
 * screen puts in [bundle] pad the section.
 */
open class ShoppingCenterCatalogEntryPoint(
    activity: Activity,
    val router: CatalogRouter,
    bundle: Bundle?,
    private val title: String,
) : BaseHolder(bundle, activity) {

    /**
     * Two columns with an 8 dp gap, converted to pixels when the holder is made.
     */
    private val config = ShoppingCenterCatalogConfig(COLUMNS, Screen.dp(GAP_DP))
    private var content: FrameLayout? = null
    private var errorView: CatalogLoadingAndErrorView? = null
    private var section: CatalogSectionFragment.SectionVh? = null
    private var loading: Disposable? = null
    private var inflater: LayoutInflater? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        this.inflater = inflater
        val view = inflater.inflate(R.layout.shopping_center_catalog, container, false)
        view.findViewById<TextView>(R.id.shopping_center_title).text = title
        content = view.findViewById<FrameLayout>(R.id.shopping_center_content).also {
            // When the arguments or a key are missing, that padding is 0.
            it.setPadding(0, arguments?.getInt(TOP_OFFSET) ?: 0, 0, arguments?.getInt(BOTTOM_OFFSET) ?: 0)
        }
        errorView = view.findViewById<CatalogLoadingAndErrorView>(R.id.shopping_center_error).also {
            // Retry runs the same load, which first clears the earlier error and section.
            it.setOnRetryClickListener { load() }
        }
        load()
        return view
    }

    /** The catalog the screen shows. */
    protected open fun loadCatalog(): Observable<CatalogResponse<CatalogCatalog>> = config.loadCatalog(0, null)

    protected fun load() {
        // Disposing the earlier subscription keeps a late older result from adding a second
        // section.
        loading?.dispose()
        errorView?.visibility = View.GONE
        // View 0 is removed only while a section is shown, since show adds the section's view at
        // that index.
        content?.let { list -> section?.let { list.removeViewAt(0); it.onDestroyView() } }
        section = null
        loading = loadCatalog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it.data) }, { showError(it) })
    }

    private fun show(catalog: CatalogCatalog) {
        // For example, sections a and b with default b show b; an unknown or missing default falls
        // back to a; with no sections, the empty message is shown without retry.
        val shown = catalog.sections.firstOrNull { it.id == catalog.defaultSection } ?: catalog.sections.firstOrNull()
        if (shown == null) {
            errorView?.showError(activity.getString(R.string.catalog_section_empty), false)
            errorView?.visibility = View.VISIBLE
            return
        }
        val holder = CatalogSectionFragment.SectionVh(Bundle().apply {
            putString(NavigatorKeys.SECTION, shown.id)
            putString(NavigatorKeys.TITLE, shown.title)
        }, activity)
        section = holder
        // Uses the inflater kept from createView, falling back to one made from the activity.
        content?.addView(holder.createView(inflater ?: LayoutInflater.from(activity), content, null), 0)
    }

    private fun showError(error: Throwable) {
        L.e(error, "shopping center catalog")
        errorView?.showError(activity.getString(R.string.catalog_error_text), true)
        errorView?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        loading?.dispose()
        loading = null
        section?.onDestroyView()
        section = null
        content = null
        errorView = null
        inflater = null
    }

    private companion object {
        const val COLUMNS = 2
        const val GAP_DP = 8
        const val TOP_OFFSET = "ECOMM_CTLG_TOP_OFFSET"
        const val BOTTOM_OFFSET = "ECOMM_CTLG_BOTTOM_OFFSET"
    }
}
