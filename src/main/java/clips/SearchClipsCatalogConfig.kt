package clips

import android.app.Activity
import android.os.Bundle
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.api.search.CatalogGetSearchAllRequestFactory
import configs.SearchAllCatalogConfig
import host.FragmentHost
import xsna.SearchRequestArgs

/** The global search narrowed to clips. */
class SearchClipsCatalogConfig(
    requestFactory: SearchRequestFactory = CatalogGetSearchAllRequestFactory(SearchRequestArgs(null, null), true, CatalogGetSearchAllRequestFactory.Mode.Clips),
    arguments: Bundle?,
    activity: Activity,
    host: FragmentHost,
) : SearchAllCatalogConfig(requestFactory, arguments, activity, host)
