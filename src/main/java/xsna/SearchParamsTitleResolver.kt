package xsna

import android.content.Context
import com.vk.dto.common.SearchParams
import com.vk.search.models.VkGroupsSearchParams

/** The line that tells the filters set on a search screen ("Moscow, male"). */
class SearchParamsTitleResolver {
    class Title(private val text: (Context) -> String?) {
        constructor(text: String) : this({ _: Context -> text })

        fun getText(context: Context): String? = text(context)
    }

    /** Null while every filter keeps its default. */
    fun resolve(params: SearchParams): Title? = when {
        params.isDefault() -> null
        // the communities' filters name their type and sort with the app's strings
        params is VkGroupsSearchParams -> Title(params::describeFilters)
        else -> params.describe()?.let(::Title)
    }
}
