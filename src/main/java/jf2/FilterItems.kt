package jf2

import com.vk.dto.common.SearchParams

/** The filters set in [params], one item each, as a filter row shows them. */
fun mapToFilterItems(params: SearchParams): List<String> =
    params.describe()?.split(", ")?.filter { it.isNotBlank() }.orEmpty()
