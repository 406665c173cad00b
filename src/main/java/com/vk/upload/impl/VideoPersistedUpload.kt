/*
 * Describes one video upload: the file, its text, target, owner, album and privacy choices, and
 * its state. It can be written to and read back from a Serializer. Each instance builds an
 * UploadTask from these values at once, and a VideoUpload view from that task the first time it is
 * read. serializeTo and fromSerializer handle the same fields in the same order, with the state
 * stored as its enum ordinal.
 */
package com.vk.upload.impl

import com.vk.api.video.VideoSave
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.libvideo.upload.api.VideoUpload
import com.vk.upload.impl.tasks.UploadTask

/**
 * Сохраняющийся таск на загрузку видео
 */

data class VideoPersistedUpload(
    val fileName: String,
    val name: String?,
    val description: String?,
    val target: VideoSave.Target,
    val ownerID: UserId,
    val showNotification: Boolean = false,
    val albumsIds : List<Int> = emptyList(),
    val privacyView : String = "",
    val privacyComment : String = "",
    val state: State = State.CREATED
) : Serializer.StreamParcelableAdapter() {
    /**
     * Built again from the constructor values on every construction, including the one in
     * fromSerializer; serializeTo never writes it.
     */
    @Transient
    val uploadTask = UploadTask(fileName, name, description, target, ownerID, showNotification,
            albumsIds,privacyView,privacyComment)

    /**
     * Runs once, on the first read of upload. A null result URL becomes an empty string. The three
     * flags come from state in the order FAILED, CANCELLED, DONE, so CREATED sets all three to
     * false.
     */
    private val lazyUpload = lazy {
        VideoUpload(
            uploadTask.getUploadId(),
            fileName,
            ownerID,
            uploadTask.getFileSize(),
            uploadTask.getResultUrl() ?: "",
            state == State.FAILED,
            state == State.CANCELLED,
            state == State.DONE
        )
    }
    val upload: VideoUpload by lazyUpload

    /**
     * Saved by ordinal, so reordering or inserting constants changes how data already saved reads
     * back.
     */
    enum class State {
        CREATED, FAILED, CANCELLED, DONE
    }

    /**
     * The write order must match fromSerializer exactly. target goes out as its toValue string.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(fileName)
        s.writeString(name)
        s.writeString(description)
        s.writeString(target.toValue())
        s.writeParcelable(ownerID)
        s.writeBoolean(showNotification)
        s.writeIntList(albumsIds)
        s.writeString(privacyView)
        s.writeString(privacyComment)
        s.writeInt(state.ordinal)
    }

    companion object FACTORY {
        @JvmField
        val CREATOR = object : Serializer.Creator<VideoPersistedUpload> {
            override fun createFromSerializer(s: Serializer): VideoPersistedUpload {
                return FACTORY.fromSerializer(s)
            }

            override fun newArray(size: Int): Array<VideoPersistedUpload?> {
                val array = arrayOfNulls<VideoPersistedUpload>(size)
                var index = 0
                while (index < size) {
                    array[index] = null
                    index++
                }
                return array
            }
        }

        fun fromSerializer(s: Serializer): VideoPersistedUpload {
            // A null read here, or for target, ownerId, albumsIds and both privacy strings, throws
            // NullPointerException.
            val fileName = s.readString()!!
            val name = s.readString()
            val description = s.readString()
            val target = VideoSave.Target.fromValue(s.readString()!!)
            val ownerId = s.readParcelable<UserId>(UserId::class.java.getClassLoader())!!
            val showNotification = s.readBoolean()
            val albumsIds = s.readIntArrayList()!!
            val privacyView = s.readString()!!
            val privacyComment = s.readString()!!
            // An ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
            val state = State.values()[s.readInt()]
            return VideoPersistedUpload(
                fileName,
                name,
                description,
                target,
                ownerId,
                showNotification,
                albumsIds,
                privacyView,
                privacyComment,
                state
            )
        }
    }
}
