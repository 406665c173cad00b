/*
 * A placeholder catalog layout that adds an optional music restriction to the base layout. It can
 * be built directly, from a layout JSON object, or from a Serializer stream. writeToSerializer
 * writes the base fields before the restriction, and the Serializer constructor lets super read
 * the base fields first, then reads the restriction.
 */
package com.vk.catalog2.core.api.dto.layout

import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicDynamicRestriction
import org.json.JSONObject

class CatalogPlaceholderLayout : CatalogLayout {

    val restriction: MusicDynamicRestriction?

    constructor(
        isActive: Boolean,
        order: Int,
        title: String,
        restriction: MusicDynamicRestriction?
    ) : super(CatalogViewType.PLACEHOLDER, isActive, order, title) {
        this.restriction = restriction
    }

    constructor(json: JSONObject) : super(json) {
        // Without a "placeholder_meta" object the restriction stays null.
        val metaJson = json.optJSONObject("placeholder_meta")
        restriction = metaJson?.let { MusicDynamicRestriction(metaJson) }
    }

    constructor(serializer: Serializer) : super(serializer) {
        restriction = serializer.readParcelable<MusicDynamicRestriction>(
            MusicDynamicRestriction::class.java.classLoader
        )
    }

    /**
     * The base fields must be written first, because the Serializer constructor lets super consume
     * them before it reads the restriction.
     */
    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeParcelable(restriction)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check means a subclass instance never equals
        // a plain placeholder layout, keeping equals symmetric.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CatalogPlaceholderLayout

        if (restriction != other.restriction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (restriction?.hashCode() ?: 0)
        return result
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<CatalogPlaceholderLayout> =
            object : Serializer.Creator<CatalogPlaceholderLayout> {

                override fun createFromSerializer(serializer: Serializer): CatalogPlaceholderLayout {
                    return CatalogPlaceholderLayout(serializer)
                }

                override fun newArray(size: Int): Array<CatalogPlaceholderLayout?> {
                    return arrayOfNulls(size)
                }
            }

    }
}
