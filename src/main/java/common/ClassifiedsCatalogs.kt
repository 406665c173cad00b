package common

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.ecomm.classified.impl.catalog.ClassifiedsCatalogSimpleFragment
import com.vk.log.L
import xsna.CachedPhoneNumberInfoRepository
import xsna.ClassifiedsRepositories
import xsna.GetDeviceUuidInteractor
import xsna.isRootScreen

/** A screen whose context is its activity. */
interface ContextOwner {
    fun getContext(): Context?
}

/** What a catalog's screen is told by its holders; [payload] is the search query it carries. */
class CatalogEvent(private val payload: String?) {
    fun payload(): String? = payload
}

interface CatalogEventListener {
    fun onCatalogEvent(input: CatalogEvent)
}

/** A screen opened on top of a tab's root shows the back button. */
fun Fragment.isBackNavigationEnabled(): Boolean = !isRootScreen

/** Where a classifieds catalog's "show all" leads: by default the simple catalog of the query. */
open class CatalogRouter(val fragment: FragmentImpl) {
    open fun openSection(
        context: Context,
        configuration: CatalogConfiguration,
        source: String?,
        ref: String?,
        query: String?,
        searchStatsLoggingInfo: SearchStatsLoggingInfo?
    ) {
        val builder = ClassifiedsCatalogSimpleFragment.Builder().showAll().setRef(ref).setSource(source)
        query?.let { builder.setQuery(it) }
        builder.open(context)
    }
}

/** What the classifieds catalog reads through: the device id its searches send and the place they are near. */
class CatalogDependencies(val deviceUuid: GetDeviceUuidInteractor, val places: CachedPhoneNumberInfoRepository)

class CatalogComponent {
    private val dependencies by lazy {
        val repository = ClassifiedsRepositories.provideRepository()
        CatalogDependencies(GetDeviceUuidInteractor(repository), repository)
    }

    fun catalogDependencies(): CatalogDependencies = dependencies
}

/** The market's stat events; each is written to the app's log. */
object MarketAnalytics {
    fun trackCatalogOpen(ownerId: Long?, trackingData: String?, ref: String) {
        L.d("market: catalog opened", ownerId, trackingData, ref)
    }
}
