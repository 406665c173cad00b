package xsna

import android.content.Context
import com.vk.dto.common.SearchParams

/** The line that tells the filters set on a search screen ("Moscow, male"). */
class SearchParamsTitleResolver {
    class Title(private val text: String) {
        fun getText(@Suppress("UNUSED_PARAMETER") context: Context): String = text
    }

    /** Null while every filter keeps its default. */
    fun resolve(params: SearchParams): Title? = params.describe()?.let(::Title)
}
