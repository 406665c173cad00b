/*
 * Holds an optional list of sections and a title so they can be written to and read back from a
 * Serializer stream. serializeTo writes the list and then the title. The Serializer constructor
 * reads them back in that same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.vk.music.sections

import com.vk.core.serialize.Serializer
import com.vk.dto.music.Section

class MusicSectionsModelDataContainer : Serializer.StreamParcelableAdapter {
    var sections: ArrayList<Section>? = null
    var title: String? = null

    constructor(sections: ArrayList<Section>? = null, title: String? = null) {
        this.sections = sections
        this.title = title
    }

    /**
     * Reads must follow the write order in serializeTo. The Section class loader is used to
     * rebuild the list elements.
     */
    constructor(s: Serializer) : this(s.readArrayList<Section>(Section::class.java.classLoader), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeList(sections)
        s.writeString(title)
    }


    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicSectionsModelDataContainer> {
            override fun createFromSerializer(s: Serializer): MusicSectionsModelDataContainer {
                return MusicSectionsModelDataContainer(s)
            }

            override fun newArray(i: Int) = arrayOfNulls<MusicSectionsModelDataContainer>(i)
        }
    }
}
