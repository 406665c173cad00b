/*
 * Uploads a story video by first running a video encoder over the camera encoder parameters, then
 * requesting an upload server, sending the encoded file, parsing the returned upload result and
 * saving it as a story entry. The task class follows the upload lifecycle inherited from
 * FileUploadTask and records a State at each stage. EncodingTaskHolder receives the encoder
 * callbacks and pushes progress, readiness and completion back into the task. Two monitors
 * coordinate threads: encodingLock wakes threads blocked in encodeVideo when encoding ends, and
 * monitorLock holds getUploadServer and uploadFile until setReady(true) is called. The nested
 * factory saves and reloads task parameters by params_id so a queued task can be rebuilt.
 */
package com.vk.storycamera.upload

import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.stories.StoriesGetVideoUploadServerRequest
import com.vk.core.files.ExternalDirType
import com.vk.core.files.ExternalFileSaver
import com.vk.core.files.FileUtils
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryTaskParams
import com.vk.log.L
import com.vk.media.MediaUtils
import com.vk.media.ext.encoder.utils.EncoderException
import com.vk.metrics.eventtracking.ErrorReporter
import com.vk.upload.impl.UploadException
import com.vk.upload.impl.tasks.FileUploadTask
import java.io.File
import kotlin.math.roundToInt
import org.json.JSONException
import org.json.JSONObject
import shared.AppContextHolder
import shared.DiComponents
import shared.DiScopeOwner
import shared.DiScopes
import shared.FileDescriber
import shared.ResultStream
import shared.StoriesSaveRequest
import shared.StorySettings
import shared.StoryStrings
import shared.StoryTaskParamsStorage
import shared.StoryUploadComponent
import shared.StoryUploadConfig
import shared.StoryUploadHelpers
import shared.StoryUploadListener
import shared.StoryUploadNotifier
import shared.StoryUploadTracker
import shared.StoryUploadTrackerComponent
import shared.SubscribeUtils
import shared.TaskArgs
import shared.UploadIndicator
import shared.UploadKeys
import shared.UploadServer
import shared.UploadTimings
import shared.VideoEncoder

/**
 * Story video upload task; filePath, when given, is a ready rendered file that lets onStart skip
 * encoding if it is non-empty.
 */
open class VideoStoryUploadTask(
    fileName: String,
    private val encoderParameters: CameraVideoEncoderParameters,
    private var filePath: String? = null,
) : FileUploadTask<StoryEntry>(fileName), DiScopeOwner {
    /**
     * Stays -1 until restoreParams sets it; saveTaskState writes params only when it is zero or
     * more.
     */
    private var paramsId: Int = -1
    /**
     * Set only through restoreParams; getUploadServer throws and uploadKey fails while it is null.
     */
    private var taskParams: StoryTaskParams? = null
    private var storyEntry: StoryEntry? = null
    /**
     * Holder of the running or finished encoder; cancel drops it.
     */
    private var encodingTask: EncodingTaskHolder? = null
    /**
     * Filled by parseResponse; saveResult returns null while it is unset.
     */
    private var uploadResult: String? = null

    // guards waiting for the encoder to finish
    private val encodingLock = java.lang.Object()

    // guards waiting until the task is marked ready
    private val monitorLock = java.lang.Object()
    /**
     * Starts true, so waitUntilReady returns at once unless setReady(false) was called earlier.
     */
    private var ready: Boolean = true
    private var state =
        com.vk.storycamera.upload.VideoStoryUploadTask.State.TASK_CREATED

    /**
     * Set in onStart and used as the start of the upload timings in onSuccess and onError.
     */
    private var startTime = 0L
    /**
     * Written by the holder when the encoding state changes, then reported as the first encoding
     * timing.
     */
    private var finishTime = 0L
    /**
     * Resolved on first use from the DI scope of this task, so the scope must exist by then.
     */
    val tracker: StoryUploadTracker by lazy {
        DiComponents.get(DiScopes.scopeOf(this), StoryUploadTrackerComponent::class).storyUploadTracker()
    }
    val settings: StorySettings by lazy {
        DiComponents.get(DiScopes.scopeOf(this), StoryUploadComponent::class).storySettings()
    }
    val uploadListener: StoryUploadListener by lazy {
        DiComponents.get(DiScopes.scopeOf(this), StoryUploadComponent::class).storyUploadListener()
    }

    override val chunkSize: Long
        get() = 1024

    /**
     * Encoder callback bridge; when task is null the callbacks skip every effect on the task, its
     * params and its listener.
     */
    class EncodingTaskHolder(
        private val task: VideoStoryUploadTask?,
        private val uploadListener: StoryUploadListener,
    ) : VideoEncoder.Callback {

        /**
         * Last encoder percent, read by onProgress while the file is not ready yet.
         */
        private var progress: Float = 0f

        private var error: Throwable? = null

        /**
         * Non-null while encoding runs; encodeVideo keeps waiting until onEncodingFinished or
         * onCancel clears it.
         */
        private var taskHandle: VideoEncoder.Task? = null
        private var resultFile: File? = null

        /**
         * Volatile because cancellation is set and read from encoder callbacks that may run on
         * different threads.
         */
        @Volatile
        private var cancelled: Boolean = false

        override fun updateProgress(progress: Int) {
            this.progress = progress.toFloat()
            // Passes zero upload progress, so the blended value shown is only the weighted encoder
            // percent.
            task?.onProgress(0, 100, false)
        }

        override fun updateUploadedBytes(bytes: Int) {
            task?.onEncodedBytes(bytes.toLong())
        }

        override fun onEncodingStateChanged(success: Boolean) {
            task?.setFinishTime(System.currentTimeMillis())
            task?.onEncodingStopped(success)
        }

        override fun onEncodingFinished(encodingDuration: Long, result: File?) {
            L.j("EncodingTaskHolder", "encoding task finished, result=${result?.name}")
            // Reports a success timing (finish time, now, 0) before the output is inspected.
            reportEncodingResult(null)

            // The stored result comes from the handle's output file, not the result argument, and
            // clearing the handle lets the encodeVideo wait loop end.
            resultFile = taskHandle?.getOutputFile()
            taskHandle = null
            if (task != null) {
                // A cancelled run neither tells the listener nor marks the file ready, but waiters
                // are still woken below so they do not block.
                if (!cancelled) {
                    uploadListener.onEncodingFinished(task.uniqueId, result)
                    task.setFileReady(true)
                }
                task.notifyEncodingWaiters()
            }

            // Deletes the music file when the upload params ask for raw file deletion.
            val rawFileDeleteRequested =
                task?.getTaskParams()?.uploadParams?.getDeleteRawFile() == true
            if (rawFileDeleteRequested) {
                deleteInputFile()
            }

            val needSaveToGallery =
                task?.getTaskParams()?.uploadParams?.getSaveToGallery() ?: false
            val needBackupVideo = task?.getTaskParams()?.commonParams?.isFromGallery() == false
            val makeBackup =
                task?.settings?.isBackupEnabled() == true
            // Backs up only when backups are enabled, the video is not saved to the gallery
            // anyway, it did not come from the gallery and a result exists; the save runs without
            // waiting for its outcome.
            if (makeBackup && !needSaveToGallery && needBackupVideo && result != null) {
                SubscribeUtils.subscribeSilently(
                    ExternalFileSaver(AppContextHolder.instance.getContext())
                        .saveToExternal(result, ExternalDirType.VIDEO)
                )
            }
            // Removes the encoder temp file once encoding is done, if the params request it.
            if (task?.getTaskParams()?.uploadParams?.isDeleteTempFile() == true) {
                task.getTaskParams()?.encoderParameters?.getTempFile()?.let { FileUtils.delete(it) }
            }
        }

        override fun reportStatus(wasCanceled: Boolean, wasError: Boolean) {
            task?.tracker?.trackEncodingStatus(wasCanceled, wasError)
        }

        /**
         * Reports the failure, runs the cancel path (file not ready, waiters woken, handle
         * cleared) and then stores the error so throwIfEncodingFailed rethrows it.
         */
        override fun onError(d: Throwable) {
            L.n("EncodingTaskHolder", "encoding task encountered error", d)
            reportEncodingResult(d)
            onCancel()
            error = d
            ErrorReporter.instance.logException(d)
        }

        /**
         * Marks the file not ready and wakes waiters first, so a thread in encodeVideo stops
         * looping once the handle is cleared below.
         */
        override fun onCancel() {
            L.j("EncodingTaskHolder", "encoding task canceled")
            if (task != null) {
                task.setFileReady(false)
                task.notifyEncodingWaiters()
            }

            val rawFileDeleteRequested = task?.getTaskParams()?.uploadParams?.getDeleteRawFile() == true
            if (rawFileDeleteRequested)
                deleteInputFile()
            cancelled = true
            taskHandle = null
        }

        /**
         * Builds timings as (finish time, success time or 0, failure time or 0); a failure at time
         * T gives (finishTime, 0, T).
         */
        fun reportEncodingResult(throwable: Throwable?) {
            if (task != null) {
                task.tracker.trackEncoding(
                    task.uniqueId,
                    UploadTimings(
                        task.getFinishTime(),
                        if (throwable == null) System.currentTimeMillis() else 0L,
                        if (throwable != null) System.currentTimeMillis() else 0L
                    ),
                    task.getTaskParams()?.encoderParameters?.getMusicId()?.toLong(),
                    throwable
                )
            }
        }

        /**
         * Deletes the encoder's music file, and only for content that did not come from the
         * gallery.
         */
        fun deleteInputFile() {
            if (task?.getTaskParams()?.commonParams?.isFromGallery() != true) {
                task?.getTaskParams()?.encoderParameters?.getMusicFile()?.let { FileUtils.deleteFile(it) }
            }
        }

        /**
         * Stops a running encoder; used by cancel before the holder is dropped.
         */
        fun releaseTaskHandle() {
            taskHandle?.cancel()
            taskHandle = null
        }

        fun getError(): Throwable? {
            return error
        }

        fun getProgress(): Float {
            return progress
        }

        fun getTaskHandle(): VideoEncoder.Task? {
            return taskHandle
        }

        fun getResultFile(): File? {
            return resultFile
        }

        fun hasError(): Boolean {
            return error != null
        }

        fun setTaskHandle(handle: VideoEncoder.Task?) {
            taskHandle = handle
        }

        companion object {
        }
    }

    /**
     * An error stored by the holder is rethrown before the base class makes its own check.
     */
    @Throws(Exception::class)
    override fun throwIfEncodingFailed(retryCount: Long) {
        encodingTask?.let { task ->
            if (task.hasError()) {
                throw task.getError()!!
            }
        }
        super.throwIfEncodingFailed(retryCount)
    }

    @Throws(Exception::class)
    override fun onSuccess(result: StoryEntry?) {
        tracker.trackUpload(
            uniqueId,
            result?.id,
            false,
            UploadTimings(startTime, System.currentTimeMillis(), 0L),
            taskParams?.encoderParameters?.getMusicId()?.toLong(),
            null
        )
        state =
            com.vk.storycamera.upload.VideoStoryUploadTask.State.AFTER_UPLOAD

        super.onSuccess(result)
        if (result != null) {
            uploadListener.onUploadSuccess(uniqueId, result)
        }
        FileUtils.removeQuietly(getSourcePath())
        UploadIndicator.instance.setActive(false)
        StoryUploadNotifier.get().onUploadCompleted(uniqueId)
    }

    /**
     * Waits at most 3000 ms for a notify; callers loop and recheck the handle, since the wait can
     * also end on timeout.
     */
    fun waitForEncoding() {
        synchronized(encodingLock) {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (encodingLock as java.lang.Object).wait(3000)
        }
    }

    fun notifyEncodingWaiters() {
        synchronized(encodingLock) {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (encodingLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Throws and logs an EncoderException when the rendered path is null, missing or empty, with
     * the reason text naming which case applied.
     */
    fun verifyRenderedFile() {
        if (!FileUtils.isNonEmptyFile(filePath)) {
            val path = filePath
            val reason = when {
                path == null -> "null"
                !FileUtils.exists(path) -> "not exists"
                else -> "empty"
            }
            val exception = EncoderException("Rendered path doesn't exist after transcoding: $reason")
            ErrorReporter.instance.logException(exception)
            throw exception
        }
    }

    /**
     * Needs a music sticker, music in the encoder params and non-raw mode; only then is a missing
     * music file fetched, blocking until the download ends.
     */
    fun downloadMusicIfNeeded() {
        if (taskParams?.uploadParams?.getClickableStickers()?.hasMusicSticker() == true &&
            encoderParameters.hasMusic() &&
            !encoderParameters.isRawMode()
        ) {
            encoderParameters.getMusicFile()?.let { musicFile ->
                if (!FileUtils.fileExists(musicFile)) {
                    val musicUrl = encoderParameters.getMusicUrl()
                    val musicId = encoderParameters.getMusicTrackId()

                    var downloadedMusic: File? = null
                    // Without both a URL and a track id nothing is downloaded and the music file
                    // is set to null below.
                    if (!musicUrl.isNullOrEmpty() && !musicId.isNullOrEmpty()) {
                        L.j("VideoStoryUploadTask", "downloading music for story upload, id=$uniqueId")
                        val fileManager = StoryUploadHelpers.get()
                        val result = fileManager.downloadMusic(musicId.orEmpty(), musicUrl.orEmpty()).awaitResult() as File
                        downloadedMusic = result
                        L.j(
                            "VideoStoryUploadTask",
                            "music for story upload successfully downloaded, id=$uniqueId"
                        )
                    } else {
                        L.j("VideoStoryUploadTask", "cannot download music for story upload, id=$uniqueId")
                    }
                    encoderParameters.setMusicFile(downloadedMusic)
                }
            }
        } else {
            L.j("VideoStoryUploadTask", "music for story is not needed, id=$uniqueId")
        }
    }

    fun getEncoderParameters(): CameraVideoEncoderParameters {
        return encoderParameters
    }

    fun getEncodingTask(): EncodingTaskHolder? {
        return encodingTask
    }

    /**
     * In non-raw mode a given file counts as ready only if it is non-empty; otherwise the path is
     * cleared so encodeVideo renders a new one.
     */
    override fun onStart() {
        startTime = System.currentTimeMillis()
        if (!encoderParameters.isRawMode()) {
            filePath?.let { path ->
                if (FileUtils.isNonEmptyFile(path)) {
                    setFileReady(true)
                } else {
                    filePath = null
                    setFileReady(false)
                }
            }
        }

        state =
            com.vk.storycamera.upload.VideoStoryUploadTask.State.BEFORE_UPLOAD
        super.onStart()
        // Blocks this thread until encoding finishes, then sets hasAudio from the result.
        encodeVideo(true)
        parseAudioStream()
    }

    override fun getNotificationTitle(): CharSequence? {
        return AppContextHolder.instance.getContext().getString(StoryStrings.uploadTitle)
    }

    /**
     * Holds until the task is ready, then requests a video upload server with the upload key
     * attached.
     */
    override fun getUploadServer(): ResultStream<UploadServer> {
        waitUntilReady()
        state =
            com.vk.storycamera.upload.VideoStoryUploadTask.State.GETTING_UPLOAD_SERVER
        val params =
            taskParams ?: throw IllegalStateException("params must not be null")

        return prepareRequest(
            applyUploadKey(
                StoriesGetVideoUploadServerRequest.create(
                    params.commonParams,
                    params.uploadParams,
                    StoryUploadHelpers.get().uploadServerParams(params.uploadParams, params.commonParams)
                )
            )
        ).toResultStream()
    }

    override fun hasProgress(): Boolean {
        return true
    }

    open fun onUploadError(e: Throwable) {
        uploadListener.onUploadFailed(uniqueId, filePath)
    }

    open fun reportProgress(taskId: Int, progress: Int, max: Int) {
        uploadListener.onProgress(taskId, progress, max)
    }

    /**
     * Blends encoding and upload progress; with the file ready, encoding counts as 100, so
     * totalProgress 50 and weight 0.4 give 0.4×100 + 0.6×50 = 70.
     */
    override fun onProgress(
        totalProgress: Int,
        maxProgress: Int,
        isCompleted: Boolean
    ) {
        val encodingProgress =
            if (isFileReady())
                100
            else
                encodingTask?.getProgress()?.roundToInt() ?: 0
        // blend encoding and upload progress by the configured encoding weight
        val encodingWeight = StoryUploadConfig.encodingProgressWeight
        val progressAvg = (
                encodingWeight * encodingProgress +
                        (1.0f - encodingWeight) * totalProgress
                ).roundToInt()
                .coerceAtMost(100)

        reportProgress(uniqueId, progressAvg, 100)
        super.onProgress(progressAvg, 100, isCompleted)
    }

    open fun onEncodingStopped(success: Boolean) {
    }

    /**
     * Tracks the failure with timings (start, 0, now) after the base class handles the error.
     */
    override fun onError(e: Exception) {
        super.onError(e)
        tracker.trackUpload(
            uniqueId,
            null,
            false,
            UploadTimings(startTime, 0L, System.currentTimeMillis()),
            taskParams?.encoderParameters?.getMusicId()?.toLong(),
            e
        )
    }

    override fun isSilent(): Boolean {
        return false
    }

    override fun canRetry(): Boolean {
        return false
    }

    /**
     * Looks up a key for the owner of the story; taskParams must be set before this is read.
     */
    val uploadKey: String?
        get() = UploadKeys.get().keyFor(taskParams!!.commonParams.getOwnerId())

    /**
     * Adds the key as a parameter name with an empty value, and leaves the request unchanged when
     * there is no key.
     */
    fun <T> applyUploadKey(request: ApiRequest<T>): ApiRequest<T> {
        val key = uploadKey
        if (key != null) {
            request.addParam(key, "")
        }
        return request
    }

    /**
     * Tells the listener about any upload failure, then rethrows so the base class still sees it.
     */
    override fun performUpload() {
        try {
            super.performUpload()
        } catch (e: Throwable) {
            onUploadError(e)
            throw e
        }
    }

    /**
     * Reads response.upload_result; any parse failure becomes an UploadException that includes the
     * raw response and a description of the local file.
     */
    @Throws(UploadException::class)
    override fun parseResponse(response: String?) {
        try {
            uploadResult = JSONObject(response).getJSONObject("response").getString("upload_result")
        } catch (ex: Exception) {
            val fileUri = Uri.parse("file://$filePath")
            val fileInfo = FileDescriber.describe(AppContextHolder.instance.getContext(), fileUri)
            throw UploadException(
                "can't parse upload response: \"$response\" for file $fileName ($fileInfo)",
                response,
                ex
            )
        }
    }

    /**
     * Returns null when there is no upload result or no params; otherwise blocks on the save
     * request and tags the entry with its source.
     */
    @Throws(UploadException::class)
    override fun saveResult(): StoryEntry? {
        if (uploadResult == null) {
            return null
        }
        state =
            com.vk.storycamera.upload.VideoStoryUploadTask.State.SAVING
        val params = taskParams ?: return null
        val result = applyUploadKey(
            StoriesSaveRequest(uploadResult!!)
        ).toResultStream().awaitResult() as StoryEntry
        result.setSource(params.commonParams.getSource())
        storyEntry = result
        return result
    }

    /**
     * Waits for readiness before moving to UPLOADING and sending the file.
     */
    override fun uploadFile(url: String) {
        waitUntilReady()
        state =
            com.vk.storycamera.upload.VideoStoryUploadTask.State.UPLOADING
        super.uploadFile(url)
    }

    override fun getQueueName(): String {
        return "story-upload-queue"
    }

    override fun getTag(): String {
        return "VideoStoryUploadTask"
    }

    /**
     * Stops the encoder and drops its holder before the base cancel, so no encoder callback can
     * mark the file ready afterwards.
     */
    override fun cancel(tag: Any?) {
        encodingTask?.releaseTaskHandle()
        encodingTask = null
        setCurrentCall(null)
        UploadIndicator.instance.setActive(false)
        StoryUploadNotifier.get().onUploadStopped()
        super.cancel(tag)
    }

    override fun onFailure(tag: Any?, e: Throwable?) {
        super.onFailure(tag, e)
        StoryUploadNotifier.get().onUploadStopped()
    }

    /**
     * When no path exists yet, starts encoding without waiting; filePath then points at the
     * encoder output and verifyRenderedFile checks it.
     */
    override fun resolveFilePath(): String? {
        if (filePath == null) {
            encodeVideo(false)
        }
        return filePath
    }

    /**
     * Rechecks ready after each wake or 3000 ms timeout, so a missed notify only delays the
     * caller.
     */
    fun waitUntilReady() {
        while (!ready) {
            synchronized(monitorLock) {
                (monitorLock as java.lang.Object).wait(3000)
            }
        }
    }

    /**
     * Sets hasAudio when the encoder params carry sound or the rendered file, or fileName if no
     * path is set, has an audio stream.
     */
    fun parseAudioStream() {
        val start = System.currentTimeMillis()
        val first = filePath ?: fileName
        taskParams?.uploadParams?.setHasAudio(
            encoderParameters.hasSound() ||
                    MediaUtils.instance.hasAudioStream(first)
        )
        L.j("parse audio stream time: ${System.currentTimeMillis() - start}")
    }

    /**
     * Encodes when there is neither a holder nor a path, or when the file is not ready; reuses the
     * holder's result when it finished; with a ready given file and no holder it returns without
     * checking the file.
     */
    fun encodeVideo(mustWait: Boolean) {
        if ((encodingTask == null && filePath == null) || !isFileReady()) {
            downloadMusicIfNeeded()
            L.j("VideoStoryUploadTask", "start encoding task for upload, id = $uniqueId")
            // Marked not ready first so progress follows the encoder percent until encoding
            // finishes.
            setFileReady(false)
            val holder = EncodingTaskHolder(this, uploadListener)
            holder.setTaskHandle(
                VideoEncoder.start(encoderParameters, holder)
            )
            // The output path is read now but assigned only after the wait, when the file should
            // be complete.
            val resultFile = holder.getTaskHandle()?.getOutputFile()?.absolutePath
            encodingTask = holder
            // Loops until the holder clears its handle on finish or cancel; with mustWait false it
            // returns at once.
            while (mustWait && encodingTask?.getTaskHandle() != null) {
                waitForEncoding()
            }
            filePath = resultFile
        } else if (encodingTask != null && isFileReady()) {
            L.j(
                "VideoStoryUploadTask",
                "encoding for upload is already done - just set result, id = $uniqueId"
            )
            filePath = encodingTask?.getResultFile()?.absolutePath
        } else {
            return
        }
        verifyRenderedFile()
    }

    fun restoreParams(paramsId: Int, params: StoryTaskParams?) {
        this.paramsId = paramsId
        this.taskParams = params
    }

    /**
     * Only setting true wakes the threads in waitUntilReady; setting false simply makes later
     * callers wait.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
        if (ready) {
            synchronized(monitorLock) {
                (monitorLock as java.lang.Object).notifyAll()
            }
        }
    }

    fun isReady(): Boolean {
        return ready
    }

    fun setState(
        state: com.vk.storycamera.upload.VideoStoryUploadTask.State
    ) {
        this.state = state
    }

    fun getState(): com.vk.storycamera.upload.VideoStoryUploadTask.State {
        return state
    }

    fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }

    fun getFilePath(): String? {
        return filePath
    }

    fun getTaskParams(): StoryTaskParams? {
        return taskParams
    }

    fun getParamsId(): Int {
        return paramsId
    }

    fun setFinishTime(finishTime: Long) {
        this.finishTime = finishTime
    }

    fun getFinishTime(): Long {
        return finishTime
    }

    enum class State {
        TASK_CREATED,
        BEFORE_UPLOAD,
        GETTING_UPLOAD_SERVER,
        UPLOADING,
        SAVING,
        AFTER_UPLOAD;
    }

    class UploadTaskFactory :
        FileUploadTask.Factory<VideoStoryUploadTask>() {
        override fun getType(): String {
            return "VideoStoryUploadTask"
        }

        @Throws(JSONException::class)
        override fun createTask(s: TaskArgs): VideoStoryUploadTask {
            val paramsId = s.getInt("params_id")
            val fileName = s.getString("file_name")
            val params = StoryTaskParamsStorage.load("VideoStoryUploadTask", paramsId)
            val task = VideoStoryUploadTask(
                fileName = fileName,
                encoderParameters = params.encoderParameters,
                filePath = null
            )
            task.restoreParams(paramsId, params)
            return restoreTask(task, s)
        }

        override fun saveTaskState(
            task: VideoStoryUploadTask,
            s: TaskArgs
        ) {
            // Writes the base state first, then the params id and the params, and only when an id
            // was assigned.
            super.writeState(task, s)
            if (task.getParamsId() >= 0) {
                s.putInt("params_id", task.getParamsId())
                task.getTaskParams()?.let {
                    StoryTaskParamsStorage.save(
                        "VideoStoryUploadTask",
                        task.getParamsId(),
                        it
                    )
                }
            }
        }

        companion object {
        }
    }

    companion object {
    }
}
