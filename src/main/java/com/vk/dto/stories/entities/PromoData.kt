package com.vk.dto.stories.entities

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONObject

/** The promo of a stories container: whether it runs now and the image it shows. */
class PromoData(private val active: Boolean, private val image: Image?) : Serializer.StreamParcelableAdapter() {

    fun isActive(): Boolean = active

    fun getImage(): Image? = image

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(active)
        s.writeStreamParcelable(image)
    }

    companion object {
        /** The API's "promo_data" object ({"is_active": ..., "image": [sizes]}); null gives null. */
        @JvmStatic
        fun parse(json: JSONObject?): PromoData? =
            json?.let { PromoData(it.optBoolean("is_active"), it.optJSONArray("image")?.let(::Image)) }

        @JvmField
        val CREATOR = object : Serializer.Creator<PromoData> {
            override fun createFromSerializer(s: Serializer) =
                PromoData(s.readBoolean(), s.readStreamParcelable(Image::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<PromoData>(size)
        }
    }
}
