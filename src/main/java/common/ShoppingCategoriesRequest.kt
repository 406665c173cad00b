/*
 * Parses the shoppingCenter.getCategories response into a categories container: each entry of
 * items becomes a DiscoverCategory with its id, title, parsed type and image, and the response's
 * selected index becomes the container's selectedPosition.
 */
package common

import com.vk.api.base.ApiRequest
import com.vk.discover.DiscoverCategoriesContainer
import com.vk.dto.common.Image
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import org.json.JSONObject

/** shoppingCenter.getCategories: the shopping center's tabs, in order, and the one to open first (selected). */
class ShoppingCategoriesRequest : ApiRequest<DiscoverCategoriesContainer>("shoppingCenter.getCategories") {

    override fun parseResponse(r: JSONObject): DiscoverCategoriesContainer {
        val response = r.getJSONObject("response")
        val items = response.optJSONArray("items")
        val categories = ArrayList<DiscoverCategory>()
        // A missing items array gives zero passes, so the !! below only runs when items is
        // present.
        for (i in 0 until (items?.length() ?: 0)) {
            val item = items!!.getJSONObject(i)
            categories.add(DiscoverCategory(item.optString("id"), item.optString("title"), DiscoverCategoryType.parse(item.optString("type")), null).apply {
                image = item.optJSONArray("image")?.let { Image(it) }
            })
        }
        // Missing version or selected fields read as 0 through optInt.
        return DiscoverCategoriesContainer(categories, response.optInt("version"), null, System.currentTimeMillis(), true, true, emptyList())
            .apply { selectedPosition = response.optInt("selected") }
    }
}
