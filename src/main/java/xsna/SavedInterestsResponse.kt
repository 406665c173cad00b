package xsna

import org.json.JSONObject

/**
 * The answer of shortVideo.getSavedInterests: the interests the user saved for short videos.
 */
data class SavedInterestsResponse(
    val items: List<Interest>,
) {
    data class Interest(
        val id: String,
        val title: String,
    )

    companion object {
        /**
         * A null object gives an empty answer; items without an id are skipped.
         */
        fun fromJson(json: JSONObject?): SavedInterestsResponse {
            val array = json?.optJSONArray("items") ?: return SavedInterestsResponse(emptyList())
            val items = ArrayList<Interest>(array.length())
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val id = item.optString("id")
                if (id.isEmpty()) continue
                items.add(Interest(id, item.optString("title")))
            }
            return SavedInterestsResponse(items)
        }
    }
}
