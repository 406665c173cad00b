package com.vk.storycamera.upload

import common.SerializerCache
import com.vk.core.concurrent.AppSchedulers
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoryTaskParams
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.metrics.eventtracking.EventTracker
import java.util.concurrent.CountDownLatch
import xsna.ClipUploadRequest
import xsna.StoryRestrictions

/**
 * Keeps clip uploads in memory, keyed by upload key, and mirrors every change to SerializerCache
 * under PERSIST_KEY so the uploads can be restored later through load.
 */
class ClipsPersistentStore {
    /**
     * The write order in serializeTo must match the read order in fromSerializer exactly, because
     * the fields are stored as an unlabelled sequence.
     */
    class PersistedUpload(
        val key: String,
        var taskParams: StoryTaskParams,
        var uploadParams: StoryUploadParams,
        var comment: String? = null,
        var state: State = State.CREATED,
        var token: String? = null,
        var ownerId: UserId? = null,
    ) : Serializer.StreamParcelableAdapter() {

        enum class State {
            CREATED,
            STARTED,
            FAILED,
            CANCELLED,
            DONE,
        }

        /**
         * This flag is not serialized, and persist() leaves out uploads that have it set. It is
         * volatile so that a markSent from another thread is seen by the next persist().
         */
        @Transient
        @Volatile
        var sent = false

        @Transient
        var uploadTask: ClipUploadTask? = null
            get() {
                // The task is built lazily from the token as it stands at first read. A later
                // updateToken does not rebuild a task that was already created.
                if (field == null) field = ClipUploadTask(
                    key = key,
                    params = taskParams.encoderParameters,
                    token = token,
                )
                return field
            }
            set(value) {
                // Setting the first task drops the cached request built without it
                if (field == null) {
                    field = value
                    uploadRequest = null
                } else field = value
            }

        @Transient
        var uploadRequest: ClipUploadRequest? = null
            get() {
                // The request is cached and built only once. Its isResend and isRecordsAdd values
                // reflect the state at build time: for example, a request built while the upload
                // is FAILED keeps isResend true after updateState.
                if (field == null) {
                    val st = state
                    field = ClipUploadRequest(
                        taskId = uploadTask!!.taskId(),
                        commonParams = taskParams.commonParams,
                        uploadData = taskParams.uploadParams,
                        storyRestrictions = StoryRestrictions(taskParams.encoderParameters.restrictions()),
                        clipUUID = key,
                        isResend = st == State.FAILED,
                        isRecordsAdd = st == State.CANCELLED,
                        ownerId = ownerId,
                        targetOwner = taskParams.commonParams.targetOwner(),
                        hasSound = taskParams.encoderParameters.hasSound(),
                    )
                }
                return field
            }

        override fun serializeTo(s: Serializer) {
            s.writeString(key)
            taskParams.serializeTo(s)
            uploadParams.serializeTo(s)
            s.writeString(comment)
            // The state is stored by ordinal, so reordering the State constants would change how
            // saved uploads are read back.
            s.writeInt(state.ordinal)
            s.writeString(token)
            s.writeParcelable(ownerId)
        }

        fun markSent() {
            sent = true
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<PersistedUpload> {
                override fun createFromSerializer(s: Serializer): PersistedUpload {
                    return fromSerializer(s)
                }

                override fun newArray(size: Int): Array<PersistedUpload?> {
                    return Array(size) { null }
                }
            }

            fun fromSerializer(s: Serializer): PersistedUpload {
                return PersistedUpload(
                    key = s.readString()!!,
                    taskParams = StoryTaskParams.CREATOR.createFromSerializer(s)!!,
                    uploadParams = StoryUploadParams.CREATOR.createFromSerializer(s)!!,
                    comment = s.readString(),
                    state = State.values()[s.readInt()],
                    token = s.readString(),
                    ownerId = s.readParcelable<UserId>(UserId::class.java.classLoader),
                )
            }
        }
    }

    /**
     * Adding an upload whose key is already present replaces the existing entry.
     */
    private val uploads = HashMap<String, PersistedUpload>()
    /**
     * The latch is released once load finishes, whether it succeeds or fails, so awaitLoaded never
     * waits past that point.
     */
    private val loadLatch = CountDownLatch(1)

    @Synchronized
    fun add(upload: PersistedUpload) {
        uploads[upload.key] = upload
        persist()
    }

    fun awaitLoaded() {
        loadLatch.await()
    }

    fun clearStorage() {
        // Only the stored copy is dropped; the in-memory map keeps its entries until the next
        // persist() writes them again.
        SerializerCache.remove(PERSIST_KEY)
    }

    // Uploads already marked as sent are left out of storage
    @Synchronized
    fun persist() {
        SerializerCache.put(PERSIST_KEY, uploads.values.filter { !it.sent })
    }

    @Synchronized
    fun remove(upload: PersistedUpload) {
        uploads.remove(upload.key)
        persist()
    }

    @Synchronized
    fun forEachUpload(action: (Map.Entry<String, PersistedUpload>) -> Unit) {
        // The action runs while the store's lock is held, so it can call the other synchronized
        // methods but blocks other threads until it returns.
        for (upload in uploads) {
            action(upload)
        }
    }

    @Synchronized
    fun findUpload(key: String) = uploads[key]

    @Synchronized
    fun findById(id: Int) = uploads.values.find { id == it.uploadTask!!.taskId() }

    fun load(onLoaded: () -> Unit) = SerializerCache.get<PersistedUpload>(PERSIST_KEY)
        .subscribeOn(AppSchedulers.background())
        .subscribe(
            { loaded ->
                synchronized(this) {
                    // Loaded uploads overwrite in-memory entries with the same key, including ones
                    // added before loading finished.
                    loaded.forEach { uploads[it.key] = it }
                }
            },
            {
                // On error, the latch is still released but onLoaded is never called.
                EventTracker.logException(it)
                loadLatch.countDown()
            },
            {
                loadLatch.countDown()
                onLoaded()
            }
        )

    @Synchronized
    fun updateParams(upload: PersistedUpload, owner: UserId, params: StoryUploadParams, taskParams: StoryTaskParams) {
        upload.run {
            ownerId = owner
            uploadTask!!.updateOwner(owner)
            this.taskParams = taskParams
            uploadRequest!!.updateOwner(owner)
            uploadParams = params
        }
        persist()
    }

    @Synchronized
    fun updateToken(upload: PersistedUpload, token: String) {
        upload.token = token
        persist()
    }

    @Synchronized
    fun updateState(upload: PersistedUpload, state: PersistedUpload.State) {
        upload.state = state
        persist()
    }

    companion object {
        private const val PERSIST_KEY = "clips.persist.uploads"
    }
}
