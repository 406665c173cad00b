/*
 * Holds one catalog link: title, subtitle, url, image and an optional meta. A link can be built
 * from fields, parsed from a JSON object, or read back from a Serializer stream. serializeTo and
 * the Serializer constructor must keep the same field order, because the stream carries no field
 * names. The companion exposes CREATOR, JSON_CREATOR and PARSER, each of which delegates to one of
 * the constructors. getImageUrl lets image loaders pick a size from the link's image.
 */
package com.vk.catalog.core.api.dto

import com.vk.core.images.Identifiable
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.data.JsonParser
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONException
import org.json.JSONObject

class CatalogLink : Serializer.StreamParcelableAdapter, Identifiable {
    /**
     * Every link reports the same view type, the constant 1 returned by getCount.
     */
    override fun getViewType(): Int {
        return getCount()
    }

    override fun getCount(): Int {
        return 1
    }

    val title: String
    val subtitle: String
    private val url: String
    val image: Image
    val meta: Meta?

    /** A link is known by its url, the one field that tells two links apart. */
    val id: String
        get() = url

    constructor(title: String, subtitle: String, url: String, image: Image, meta: Meta?): super() {
        this.title = title
        this.subtitle = subtitle
        this.url = url
        this.image = image
        this.meta = meta
    }

    /**
     * optString returns an empty string for a missing key, so an absent title, subtitle or url
     * becomes empty instead of throwing.
     */
    @Throws(JSONException::class)
    constructor(obj: JSONObject): super() {
        title = obj.optString("title")
        subtitle = obj.optString("subtitle")
        url = obj.optString("url")
        image = Image(obj.optJSONArray("image"))
        meta = JsonDeserializer.parseObject(obj, "meta", Meta.JSON_PARSER)
    }

    /**
     * Fields are written in the order the Serializer constructor reads them. Changing one side
     * alone shifts every later field.
     */
    override fun serializeTo(dest: Serializer) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(url)
        dest.writeStreamParcelable(image)
        dest.writeStreamParcelable(meta)
    }

    /**
     * Null strings read back as empty strings. A null image throws a NullPointerException at the
     * !! check, while meta may be null.
     */
    constructor(src: Serializer): super() {
        title = src.readString() ?: ""
        subtitle = src.readString() ?: ""
        url = src.readString() ?: ""
        image = src.readStreamParcelable<Image>(Image::class.java.classLoader)!! as Image
        meta = src.readStreamParcelable(Meta::class.java.classLoader) as Meta?
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<CatalogLink>
        @JvmField
        val JSON_CREATOR: JsonDeserializer<CatalogLink>

        /** Reads a link from its JSON object, for JsonParser's list helpers. */
        @JvmField
        val PARSER: JsonParser<CatalogLink> = object : JsonParser<CatalogLink> {
            override fun parse(json: JSONObject): CatalogLink = CatalogLink(json)
        }

        /**
         * Both creators are assigned here because their vals are declared without initializers.
         */
        init {
            JSON_CREATOR = JSparser()
            CREATOR = object : Serializer.Creator<CatalogLink> {
                override fun createFromSerializer(src: Serializer): CatalogLink {
                    return CatalogLink(src)
                }

                override fun newArray(size: Int): Array<CatalogLink?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private class JSparser : JsonDeserializer<CatalogLink> {

            @Throws(JSONException::class)
            override fun deserialize(jsonObject: JSONObject): CatalogLink {
                return CatalogLink(jsonObject)
            }
        }
    }

    /**
     * Only desiredHeight picks the size and desiredWidth is ignored. The result is null when
     * getImageSize returns null.
     */
    override fun getImageUrl(desiredWidth: Int, desiredHeight: Int): String? {
        return image.getImageSize(desiredHeight)?.url
    }
}
