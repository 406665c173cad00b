/*
 * Wraps a MusicTrack in a block. It is serialized as a parcelable after the base fields and read
 * back in the same order. The stable key joins the block id, the owner id and the track id.
 */
package com.vk.catalog2.core.blocks

import com.vk.dto.music.MusicTrack
import com.vk.core.serialize.Serializer
import java.util.Objects

/** A block about one track of a music catalog. */
class UIBlockMusicTrack : UIBlock {
    val track: MusicTrack

    constructor(params: UIBlockParams, track: MusicTrack) : super(params) {
        this.track = track
    }

    constructor(s: Serializer) : super(s) {
        // Throws if the stream holds no track.
        track = s.readParcelable<MusicTrack>(MusicTrack::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeParcelable(track)
    }

    /**
     * The copy shares the same MusicTrack object.
     */
    override fun copy(): UIBlock = UIBlockMusicTrack(toBuilder(), track)

    /**
     * Block "b1", owner -100 and track 7 give "b1_-100_7".
     */
    override val stableKey: String
        get() = blockId + "_" + track.ownerId.toString() + "_" + track.id

    /**
     * Compares the whole track through its own equals.
     */
    override fun equals(other: Any?): Boolean = other is UIBlockMusicTrack && UIBlock.areContentEqual(this, other) && track == other.track

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), track)

    override fun toString(): String = "TRACK[" + viewType + "]: " + track.title

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockMusicTrack> {
            override fun createFromSerializer(s: Serializer): UIBlockMusicTrack = UIBlockMusicTrack(s)

            override fun newArray(size: Int): Array<UIBlockMusicTrack?> = arrayOfNulls(size)
        }
    }
}
