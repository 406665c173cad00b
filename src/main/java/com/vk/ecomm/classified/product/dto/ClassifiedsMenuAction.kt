/*
 * Holds a menu button's type and optional URL and round-trips them through the Serializer stream.
 * serializeTo writes the type's value string and then the URL, and CREATOR reads them back in that
 * same order.
 */
package com.vk.ecomm.classified.product.dto

import com.vk.api.generated.classifieds.dto.ClassifiedsYoulaItemActionButtonDto
import com.vk.core.serialize.Serializer
import java.util.Locale

class ClassifiedsMenuAction(
    val type: ClassifiedsYoulaItemActionButtonDto.TypeDto,
    val url: String?
) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(serializer: Serializer) {
        serializer.writeString(type.value)
        serializer.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ClassifiedsMenuAction> {
            override fun createFromSerializer(serializer: Serializer): ClassifiedsMenuAction {
                val typeName = serializer.readString()
                // Missing or unknown type names fall back to the main button
                var type = ClassifiedsYoulaItemActionButtonDto.TypeDto.BTN_MAIN
                if (typeName != null) {
                    val parsed = try {
                        // Matching is by enum constant name after upper-casing with Locale.US, so
                        // the input "btn_main" becomes "BTN_MAIN" and resolves to BTN_MAIN
                        // regardless of the device locale. valueOf throws on a name with no match,
                        // and the catch turns that into null.
                        ClassifiedsYoulaItemActionButtonDto.TypeDto.valueOf(typeName.uppercase(Locale.US))
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (parsed != null) {
                        type = parsed
                    }
                }
                // The URL is read after the type, matching the write order in serializeTo.
                val url = serializer.readString()
                return ClassifiedsMenuAction(type, url)
            }

            override fun newArray(size: Int): Array<ClassifiedsMenuAction?> = arrayOfNulls(size)
        }
    }
}
