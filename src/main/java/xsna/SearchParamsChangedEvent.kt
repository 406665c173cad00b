package xsna

import com.vk.dto.common.SearchParams

/** The search filters changed; with [forceReload] the screens reload their results. */
class SearchParamsChangedEvent(val params: SearchParams, val forceReload: Boolean) {
    fun params(): SearchParams = params
}
