package com.vk.im.engine.models.attaches

import android.os.Parcel
import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList

/**
 * Something attached to a message. It is written to a stream and read back by its class's CREATOR.
 */
interface Attach : Serializer.StreamParcelable {

    /** The storage's own id of the attach. */
    var localId: Int

    var syncState: AttachSyncState

    val ownerId: Int

    /** A link to the attached object; empty when it has none. */
    val attachHref: String get() = ""

    val url: String get() = attachHref

    val description: String get() = ""

    /**
     * A deep copy, made by writing the attach out and reading it back through its CREATOR.
     */
    fun copy(): Attach {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(this, 0)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            return parcel.readParcelable<Attach>(javaClass.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }
}

/**
 * An attach of an object the server knows by id. Implementations name the id either [id] or
 * [attachId]; each stands for the other.
 */
interface AttachWithId : Attach {
    val id: Int get() = attachId
    val attachId: Int get() = id
}

/**
 * An attach with preview pictures. Implementations give either [thumbs] or [preview]; each stands
 * for the other.
 */
interface AttachWithThumb : Attach {
    val thumbs: ImageList get() = preview
    val emptyThumbs: ImageList get() = ImageList()
    val preview: ImageList get() = thumbs
    val largePreview: ImageList get() = preview
}

/**
 * Something with a date, in ms.
 */
interface HasDate {
    val date: Long
}

/**
 * Something shown by a picture; none by default.
 */
interface WithImage {
    val imageList: ImageList get() = ImageList()
}

/**
 * Where the attach is on its way to the server.
 */
enum class AttachSyncState(val id: Int) {
    DONE(0),
    UPLOAD(1),
    ERROR(2),
    /** Picked on the device and not yet sent up: an upload has to start first. */
    UPLOAD_REQUIRED(3);

    fun toInt(): Int = id

    fun valueOf(): Int = id

    companion object {
        @JvmStatic
        fun fromInt(id: Int): AttachSyncState = values().firstOrNull { it.id == id }
            ?: throw IllegalArgumentException("Unknown attach sync state: $id")
    }
}
