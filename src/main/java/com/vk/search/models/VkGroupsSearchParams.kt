/*
 * Holds community-search filters on top of the base SearchParams: community type, sort order, safe
 * search and an only-future flag, each starting at a companion default. isDefault, reset and
 * copyFrom each run the base-class version first and then handle these four fields, so all three
 * must change together when a field is added. describeFilters turns the non-default choices into
 * localized text through the base builder. The serializer creator returns a fresh default instance
 * and reads nothing from the Serializer.
 */
package com.vk.search.models

import android.content.Context

import com.vk.core.serialize.Serializer
import com.vk.dto.common.SearchParams

import com.vk.im.R

class VkGroupsSearchParams : SearchParams() {
    var communityType = DEFAULT_COMMUNITY_TYPE
    var sortType = DEFAULT_SORT_TYPE
    var safeSearch = DEFAULT_SAFE_SEARCH
    var onlyFuture = DEFAULT_ONLY_FUTURE

    /**
     * True only when the base filters and all four local fields still equal their defaults.
     */
    override fun isDefault(): Boolean =
        super.isDefault() && communityType == DEFAULT_COMMUNITY_TYPE && sortType == DEFAULT_SORT_TYPE && safeSearch == DEFAULT_SAFE_SEARCH && onlyFuture == DEFAULT_ONLY_FUTURE

    override fun reset() {
        super.reset()
        communityType = DEFAULT_COMMUNITY_TYPE
        sortType = DEFAULT_SORT_TYPE
        safeSearch = DEFAULT_SAFE_SEARCH
        onlyFuture = DEFAULT_ONLY_FUTURE
    }

    override fun <T : SearchParams> copyFrom(sp: T) {
        super.copyFrom(sp)

        // Throws ClassCastException for any other SearchParams subtype, after the base fields have
        // already been copied; it also smart-casts sp so its four fields can be read.
        sp as VkGroupsSearchParams

        communityType = sp.communityType
        sortType = sp.sortType
        safeSearch = sp.safeSearch
        onlyFuture = sp.onlyFuture
    }

    /**
     * Starts from a default instance and overwrites it through copyFrom, so the base-class state
     * is copied as well.
     */
    fun copy(): VkGroupsSearchParams {
        val params = VkGroupsSearchParams()
        params.copyFrom(this)
        return params
    }

    /**
     * Returns null when nothing differs from the defaults. Otherwise it adds labels in a fixed
     * order: sort, community type, the base filters via appendTo, then the safe-search and
     * only-future notes. For example, sort MEMBERS with safe search off gives the members label
     * followed by the safe-search-disabled text.
     */
    fun describeFilters(context: Context): String? {
        if (isDefault()) {
            return null
        }
        val builder = SearchParams.SearchParamsBuilder()
        if (sortType != DEFAULT_SORT_TYPE) {
            builder.append(context.getString(sortType.resId))
        }

        if (communityType != DEFAULT_COMMUNITY_TYPE) {
            builder.append(context.getString(communityType.resId))
        }
        appendTo(builder)
        if (!safeSearch) {
            builder.append(context.getString(R.string.groups_search_safe_search_disabled))
        }
        if (!onlyFuture) {
            builder.append(context.getString(R.string.groups_search_only_future_disabled))
        }
        return builder.toString()
    }

    /**
     * id is the numeric key matched by fromId, apiValue is the request string (empty for ANY), and
     * resId is the label used by describeFilters.
     */
    enum class CommunityType(val id: Int, val apiValue: String, val resId: Int) {
        ANY(0, "", R.string.groups_search_community_any),
        GROUP(1, "group", R.string.groups_search_community_group),
        PAGE(2, "page", R.string.groups_search_community_page),
        EVENT(3, "event", R.string.groups_search_community_event);

        companion object {
            /**
             * Searches linearly by id; an unknown id such as 7 falls back to ANY through DEFAULTS
             * rather than throwing.
             */
            fun fromId(id: Int): CommunityType {
                for (type in values()) {
                    if (id == type.id) {
                        return type
                    }
                }
                return DEFAULTS.getDefaultCommunityType()
            }
        }
    }

    enum class SortType(val id: Int, val apiValue: String, val resId: Int) {
        RELEVANT(0, "relevant", R.string.groups_search_sort_relevant),
        POPULARITY(1, "popularity", R.string.groups_search_sort_popularity),
        MEMBERS(2, "members", R.string.groups_search_sort_members);

        companion object {
            /**
             * Unknown ids fall back to RELEVANT through DEFAULTS in the same way as
             * CommunityType.fromId.
             */
            fun fromId(id: Int): SortType {
                for (type in values()) {
                    if (id == type.id) {
                        return type
                    }
                }

                return DEFAULTS.getDefaultSortType()
            }
        }
    }

    /**
     * Gives the enum fallbacks an instance through which to read the companion defaults.
     */
    class Defaults {
        fun getDefaultSortType(): SortType {
            return DEFAULT_SORT_TYPE
        }

        fun getDefaultCommunityType(): CommunityType {
            return DEFAULT_COMMUNITY_TYPE
        }
    }

    companion object {
        //region Default values
        val DEFAULTS = Defaults()
        /**
         * These defaults set the initial field values and are the reference for isDefault, reset
         * and describeFilters, so changing one changes all four.
         */
        val DEFAULT_COMMUNITY_TYPE = CommunityType.ANY
        val DEFAULT_SORT_TYPE = SortType.RELEVANT
        val DEFAULT_SAFE_SEARCH = true
        val DEFAULT_ONLY_FUTURE = true

        //endregion
        @JvmField
        val CREATOR: Serializer.Creator<VkGroupsSearchParams> =
            object : Serializer.Creator<VkGroupsSearchParams> {
                // Ignores s, so any restored object has every field at its default.
                override fun createFromSerializer(s: Serializer): VkGroupsSearchParams {
                    return VkGroupsSearchParams()
                }

                override fun newArray(i: Int): Array<VkGroupsSearchParams?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
