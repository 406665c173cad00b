package xsna

import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.market.dto.MarketSettingsDto
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * The market's API methods as calls: each names its method, its parameters and how its answer is
 * read; ApiMethods.toRequest turns a call into a request to send.
 */
class MarketApi private constructor() {

    /** market.delete: deletes the good item_id of owner_id. */
    fun marketDelete(ownerId: UserId, itemId: Int): ApiMethodCall<BaseOkResponseDto> =
        ApiMethodCall(
            "market.delete",
            linkedMapOf("owner_id" to ownerId.value.toString(), "item_id" to itemId.toString())
        ) { r -> BaseOkResponseDto.from(r.getInt("response")) }

    /** market.getSettings: the market settings of the community owner_id (its albums and their limit). */
    fun getSettings(ownerId: Long): ApiMethodCall<MarketSettingsDto> =
        ApiMethodCall("market.getSettings", linkedMapOf("owner_id" to ownerId.toString())) { r ->
            MarketSettingsDto.fromJson(r.getJSONObject("response"))
        }

    /**
     * market.addAlbum: a new album of owner_id with its title, cover photo and flags; answers the
     * new album's id.
     */
    fun addAlbum(ownerId: UserId, title: String, photoId: Int?, isMain: Boolean, isHidden: Boolean): ApiMethodCall<Int> {
        val params = linkedMapOf(
            "owner_id" to ownerId.value.toString(),
            "title" to title,
            "main_album" to (if (isMain) "1" else "0"),
            "is_hidden" to (if (isHidden) "1" else "0")
        )
        photoId?.let { params["photo_id"] = it.toString() }
        return ApiMethodCall("market.addAlbum", params) { r -> r.getJSONObject("response").getInt("market_album_id") }
    }

    /** market.addToAlbum: puts the goods item_ids of owner_id into the albums album_ids. */
    fun addToAlbum(ownerId: UserId, itemIds: List<Long>, albumIds: List<Int>): ApiMethodCall<BaseOkResponseDto> =
        albumGoods("market.addToAlbum", ownerId, itemIds, albumIds)

    /** market.removeFromAlbum: takes the goods item_ids of owner_id out of the albums album_ids. */
    fun removeFromAlbum(ownerId: UserId, itemIds: List<Long>, albumIds: List<Int>): ApiMethodCall<BaseOkResponseDto> =
        albumGoods("market.removeFromAlbum", ownerId, itemIds, albumIds)

    private fun albumGoods(method: String, ownerId: UserId, itemIds: List<Long>, albumIds: List<Int>): ApiMethodCall<BaseOkResponseDto> =
        ApiMethodCall(
            method,
            linkedMapOf(
                "owner_id" to ownerId.value.toString(),
                "item_ids" to itemIds.joinToString(","),
                "album_ids" to albumIds.joinToString(",")
            )
        ) { r -> BaseOkResponseDto.from(r.getInt("response")) }

    /** market.deleteAlbum: deletes the album album_id of owner_id, with its goods when [withGoods]. */
    fun deleteAlbum(ownerId: UserId, albumId: Int, withGoods: Boolean): ApiMethodCall<BaseOkResponseDto> =
        ApiMethodCall(
            "market.deleteAlbum",
            linkedMapOf(
                "owner_id" to ownerId.value.toString(),
                "album_id" to albumId.toString(),
                "delete_items" to (if (withGoods) "1" else "0")
            )
        ) { r -> BaseOkResponseDto.from(r.getInt("response")) }

    companion object {
        @JvmStatic
        fun create(): MarketApi = MarketApi()

        @JvmStatic
        fun get(): MarketApi = create()
    }
}

/** One call of an API method: its name, its parameters and the reader of its answer. */
class ApiMethodCall<T>(
    val method: String,
    val params: Map<String, String>,
    val parser: (JSONObject) -> T,
)
