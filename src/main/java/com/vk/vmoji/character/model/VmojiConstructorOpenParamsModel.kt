/*
 * Holds three optional identifiers for opening the vmoji constructor. They are built from an API
 * DTO and written to or read from a Serializer stream. serializeTo and CREATOR must keep the same
 * field order, because reading is positional.
 */
package com.vk.vmoji.character.model

import com.vk.api.generated.vmoji.dto.VmojiConstructorOpenParamsDto
import com.vk.core.serialize.Serializer

data class VmojiConstructorOpenParamsModel(
    val sectionId: String? = null,
    val controlId: String? = null,
    val controlItemValue: String? = null
) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeString(sectionId)
        s.writeString(controlId)
        s.writeString(controlItemValue)
    }

    companion object {
        fun fromDto(dto: VmojiConstructorOpenParamsDto?): VmojiConstructorOpenParamsModel? {
            // A null DTO gives a null model rather than one whose fields are all null.
            dto ?: return null

            return VmojiConstructorOpenParamsModel(
                sectionId = dto.sectionId,
                controlId = dto.controlId,
                controlItemValue = dto.controlItemValue
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<VmojiConstructorOpenParamsModel> {
            override fun createFromSerializer(s: Serializer): VmojiConstructorOpenParamsModel {
                // Reads in the order serializeTo wrote: section, control, then control item value.
                // Changing one side alone would shift values between fields.
                return VmojiConstructorOpenParamsModel(
                    s.readString(),
                    s.readString(),
                    s.readString()
                )
            }

            override fun newArray(size: Int): Array<VmojiConstructorOpenParamsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
