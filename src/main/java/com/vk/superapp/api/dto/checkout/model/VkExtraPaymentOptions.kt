package com.vk.superapp.api.dto.checkout.model

import android.os.Parcel
import com.vk.core.serialize.Serializer
import java.util.UUID

data class VkExtraPaymentOptions(
    val needHold: Boolean = false,
    val uiDescription: VkOrderDescription = VkOrderDescription.NoDescription,
    val extraJsonParameters: String? = null,
    val receiptDescription: String? = null
): Serializer.StreamParcelable {

    // Generated per instance; neither serialized nor part of equals/hashCode
    var uuid: String = UUID.randomUUID().toString()

    /**
     * Fields must be read in the same order serializeTo writes them; reordering either side
     * corrupts every later field. The !! throws if the stream held no description.
     */
    constructor(s: Serializer) : this(
        needHold = s.readBoolean(),
        uiDescription = s.readParcelable<VkOrderDescription>(VkOrderDescription::class.java.classLoader)!!,
        extraJsonParameters = s.readString(),
        receiptDescription = s.readString()
    )

    /**
     * uuid is not written, so a restored instance gets a fresh random uuid.
     */
    override fun serializeTo(s: Serializer) {
        with(s) {
            writeBoolean(needHold)
            writeParcelable(uiDescription)
            writeString(extraJsonParameters)
            writeString(receiptDescription)
        }
    }

    /**
     * Delegates to the Serializer stream, so the Parcel layout follows serializeTo.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        Serializer.writeToParcel(this, dest)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<VkExtraPaymentOptions> = object : Serializer.Creator<VkExtraPaymentOptions> {
            override fun createFromSerializer(s: Serializer) = VkExtraPaymentOptions(s)
            override fun newArray(size: Int) = arrayOfNulls<VkExtraPaymentOptions?>(size)
        }
    }
}
