/*
 * Wraps a Playlist in a block. It is serialized as a parcelable after the base fields and restored
 * in the same order. The stable key comes from the playlist's unique id, and equality compares the
 * whole playlist.
 */
package com.vk.catalog2.core.blocks

import com.vk.dto.music.Playlist
import com.vk.core.serialize.Serializer
import java.util.Objects

/** A block about one playlist or album of a music catalog. */
class UIBlockMusicPlaylist : UIBlock {
    val playlist: Playlist

    constructor(params: UIBlockParams, playlist: Playlist) : super(params) {
        this.playlist = playlist
    }

    constructor(s: Serializer) : super(s) {
        // Throws if the stream holds no playlist.
        playlist = s.readParcelable<Playlist>(Playlist::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeParcelable(playlist)
    }

    /**
     * The copy shares the same Playlist object.
     */
    override fun copy(): UIBlock = UIBlockMusicPlaylist(toBuilder(), playlist)

    /**
     * Prefixing the block id keeps keys distinct when one playlist shows in several blocks.
     */
    override val stableKey: String
        get() = blockId + "_" + playlist.getUniqueId()

    /**
     * Compares the whole playlist, unlike the artist block, which compares ids only.
     */
    override fun equals(other: Any?): Boolean = other is UIBlockMusicPlaylist && UIBlock.areContentEqual(this, other) && playlist == other.playlist

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), playlist)

    override fun toString(): String = "PLAYLIST[" + viewType + "]: " + playlist.title

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockMusicPlaylist> {
            override fun createFromSerializer(s: Serializer): UIBlockMusicPlaylist = UIBlockMusicPlaylist(s)

            override fun newArray(size: Int): Array<UIBlockMusicPlaylist?> = arrayOfNulls(size)
        }
    }
}
