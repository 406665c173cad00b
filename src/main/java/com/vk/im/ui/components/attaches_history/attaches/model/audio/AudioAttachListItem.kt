/*
 * List item for an audio attachment together with its message id and playback state, made
 * parcelable through Serializer. serializeTo writes the attachment, the message id and the state
 * name, and the Serializer constructor reads them back in that same order. CREATOR calls that
 * constructor.
 */
package com.vk.im.ui.components.attaches_history.attaches.model.audio

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.ui.views.adapter.ListItem

internal data class AudioAttachListItem(
        val attachAudio: AttachAudio,
        private val msgVkId: Int,
        val state: State
) : Serializer.StreamParcelableAdapter(), ListItem {

    enum class State {
        EMPTY,
        PLAYING,
        PAUSED
    }


    /**
     * The read order must match serializeTo. State.valueOf throws if the stored name is not a
     * State constant, and the `!!` throws when a null is read.
     */
    constructor(s: Serializer) :
            this(
                    s.readParcelable(AttachAudio::class.java.classLoader)!!,
                    s.readInt(),
                    State.valueOf(s.readString()!!))

    /**
     * The id comes only from the attachment's localId, so msgVkId and state do not change it.
     */
    override fun getItemId(): Int {
        return attachAudio.localId
    }

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(attachAudio)
        s.writeInt(msgVkId)
        s.writeString(state.name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Serializer.Creator<AudioAttachListItem> {
            override fun createFromSerializer(s: Serializer): AudioAttachListItem {
                return AudioAttachListItem(s)
            }

            override fun newArray(size: Int): Array<AudioAttachListItem?> {
                return kotlin.arrayOfNulls(size)
            }
        }
    }
}
