/*
 * Wraps an Artist in a block. Only the artist's id, name and photo are written, and they are read
 * back in that order. Equality, hash and stable key all use the artist id alone.
 */
package com.vk.catalog2.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.music.Artist
import java.util.Objects

/** A block about a music artist: the artist's banner in the artist's catalog. */
class UIBlockMusicArtist : UIBlock {
    val artist: Artist

    constructor(params: UIBlockParams, artist: Artist) : super(params) {
        this.artist = artist
    }

    constructor(s: Serializer) : super(s) {
        // Reads the id, name and photo in the order serializeTo writes them. Null strings become
        // empty, and the photo may be null.
        artist = Artist(s.readString().orEmpty(), s.readString().orEmpty(), s.readParcelable<Image>(Image::class.java.classLoader))
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        // Changing which fields are written here means changing the constructor above to match.
        serializer.writeString(artist.id)
        serializer.writeString(artist.name)
        serializer.writeParcelable(artist.photo)
    }

    override fun copy(): UIBlock = UIBlockMusicArtist(toBuilder(), artist)

    override val stableKey: String
        get() = blockId + "_" + artist.id

    /**
     * Only the artist id is compared, so an artist whose name or photo changed still counts as
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is UIBlockMusicArtist && UIBlock.areContentEqual(this, other) && artist.id == other.artist.id

    /**
     * Hashes the id alone, in line with equals.
     */
    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), artist.id)

    override fun toString(): String = "ARTIST[" + viewType + "]: " + artist.name

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockMusicArtist> {
            override fun createFromSerializer(s: Serializer): UIBlockMusicArtist = UIBlockMusicArtist(s)

            override fun newArray(size: Int): Array<UIBlockMusicArtist?> = arrayOfNulls(size)
        }
    }
}
