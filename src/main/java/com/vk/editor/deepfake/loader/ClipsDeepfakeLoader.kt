/*
 * Runs one deepfake clip job as a single Rx chain: an optional cut of the source video, then
 * upload through the upload manager (or just a generation request), then polling or a one-shot
 * status request until a result URL exists, then a download into a private file. Each stage writes
 * its own 0–100 counter, and `totalProgress` combines the counters by weight. The Listener gets
 * the intermediate states, so a caller can save them and later pass one back as `initialState` to
 * skip finished stages. `clear` ends the chain, stops the poll timer and cancels an upload that is
 * still pending.
 */
package com.vk.editor.deepfake.loader

import android.net.Uri
import com.vk.api.generated.serverEffects.dto.ServerEffectsGeneratedVideoInfoDto.StatusDto
import com.vk.api.generated.serverEffects.dto.ServerEffectsGetVideoGenerationStatusesResponseDto.OriginalVideoStatusDto
import com.vk.core.concurrent.VkExecutors
import com.vk.core.files.FileUtils
import com.vk.core.files.PrivateSubdir
import com.vk.dto.common.clips.ClipsDeepfakeUploadResult
import com.vk.dto.common.clips.DeepfakeLoadingState
import com.vk.log.L
import com.vk.upload.impl.tasks.ClipsDeepfakeUploadTask
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import apicalls.ApiCalls
import shared.FileDownloader
import shared.RxExt
import shared.ServerEffectsApi
import shared.UploadEvent
import shared.UploadEventBus
import shared.UploadFailureEvent
import shared.UploadProgressEvent
import shared.UploadSuccessEvent
import shared.VideoCutter
import uploadmanager.UploadManager
import xsna.PrivateFilesHolder
import xsna.ThreadUtils

/**
 * `initialState` decides which stages run. `cutFrom` and `cutTo` both equal to 0 means the source
 * is used uncut.
 */
class ClipsDeepfakeLoader(
    private val itemId: String,
    private val initialState: DeepfakeLoadingState,
    private val listener: Listener,
    private val sourceFile: File,
    private val cutFrom: Long,
    private val cutTo: Long,
) {
    /**
     * Holds the main pipeline and the upload bus subscription, so one `dispose` in `clear` ends
     * both.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created by `uploadFile` and completed or failed by the bus handlers. The chain waits on it
     * for the upload result.
     */
    private var uploadSubject: PublishSubject<ClipsDeepfakeUploadResult>? = null
    private var busSubscription: Disposable? = null
    /**
     * Stored after `enqueue` and reset to null on success, so `clear` cancels only an upload that
     * has not finished.
     */
    private var uploadTaskId: Int? = null
    private var pollTimer: PollTimer? = null

    /**
     * Per-stage progress in 0–100. Writes can come from background threads (cut callback, poll
     * timer), hence the atomics.
     */
    private val cutProgress = AtomicInteger(0)
    private val uploadProgress = AtomicInteger(0)
    private val serverProgress = AtomicInteger(0)
    private val downloadProgress = AtomicInteger(0)

    fun start() {
        L.i(TAG, "starting deepfake process, initial state=$initialState, scr=${sourceFile.name}, item_id=$itemId")
        notifyProgress()

        // The steps run strictly in order: cut, upload, server processing, download. Any thrown
        // `DeepfakeException` ends the chain at `doOnError`.
        val pipeline = RxExt.subscribeSafely(
            cutIfNeeded()
                .flatMap { file -> uploadStep(file, initialState) }
                .flatMap { loadingState ->
                    val originalId = loadingState.originalVideoId
                    val generatedId = loadingState.generatedVideoId
                    // `originalId` wins when both ids are set. A state carrying both therefore
                    // polls statuses rather than fetching the generated video directly.
                    when {
                        originalId != null -> pollServerProcessing(originalId, loadingState)
                        generatedId != null -> requestGeneratedVideo(generatedId, loadingState)
                        else -> throw DeepfakeException.DeepfakeServerProcessingUnknownException("both originalVideoId and generatedVideoId are null")
                    }
                }
                .flatMapCompletable { url -> downloadVideo(url) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { error ->
                    val ex = error as? DeepfakeException ?: DeepfakeException.DeepfakeUnknownException(error)
                    // Errors that are not already a `DeepfakeException`, such as a network
                    // failure, reach the listener wrapped in `DeepfakeUnknownException`.
                    L.e(TAG, ex)
                    listener.onError(itemId, ex)
                },
        )

        disposables.add(pipeline)
    }

    private fun cutIfNeeded(): Single<File> {
        // Either bound being positive is enough. For example, `cutFrom`=3000 with `cutTo`=0 still
        // cuts.
        val shouldCut = cutFrom > 0L || cutTo > 0L
        // Only a job still in CREATED is cut. Resumed jobs reuse `sourceFile` and count the cut
        // stage as done.
        return if (initialState.status == DeepfakeLoadingState.Status.CREATED && shouldCut) {
            L.d(TAG, "cut step: cut is needed, starting")
            cutInBackground(sourceFile)
                .subscribeOn(VkExecutors.backgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map { file ->
                    cutProgress.set(100)
                    notifyProgress()
                    L.d(TAG, "cut step: cut is finished, go next step with file ${file.name}")
                    file
                }
        } else {
            L.d(TAG, "cut step: cut is not needed, go next step with file ${sourceFile.name}")
            cutProgress.set(100)
            notifyProgress()
            Single.just(sourceFile)
        }
    }

    private fun cutInBackground(file: File): Single<File> =
        Single.fromCallable { cutVideo(file) }

    /**
     * Runs on the background scheduler. The cutter's progress callback writes `cutProgress` from
     * that thread.
     */
    private fun cutVideo(file: File): File {
        val output = PrivateFilesHolder.privateFiles.createFile(PrivateSubdir.TEMP_UPLOADS, null, "mp4")
        try {
            VideoCutter.cut(file, output, cutFrom, cutTo) { progress ->
                cutProgress.set(progress)
                notifyProgress()
            }
            return output
        } catch (e: Exception) {
            // Removes the partly written output before wrapping the failure, so a failed cut
            // leaves no temp file.
            FileUtils.deleteFile(output)
            throw DeepfakeException.DeepfakeCutException(e)
        }
    }

    private fun uploadStep(file: File, state: DeepfakeLoadingState): Single<DeepfakeLoadingState> {
        val originalId = state.originalVideoId
        val generatedId = state.generatedVideoId
        return when {
            // Depends on the declaration order of `Status`: any status after the second constant
            // skips upload entirely.
            state.status.ordinal > 1 -> {
                L.d(TAG, "upload step: already uploaded for this model, go next step with state=$state")
                uploadProgress.set(100)
                notifyProgress()
                Single.just(state.copy())
            }

            generatedId != null -> {
                L.d(TAG, "upload step: deepfake is already generated, go next step with state=$state")
                uploadProgress.set(100)
                notifyProgress()
                Single.just(state.copy())
            }

            // The original is already on the server but no generation exists, so only the render
            // request is sent. A missing model throws inside the flatMap lambda and so fails the
            // chain.
            originalId != null -> {
                L.d(TAG, "upload step: already uploaded, just request deepfake generation")
                val model = state.model ?: throw DeepfakeException.DeepfakeUploadException("model is null")
                requestGeneration(originalId, model, state)
            }

            else -> {
                L.d(TAG, "upload step: upload is needed, starting")
                val model = state.model ?: throw DeepfakeException.DeepfakeUploadException("model is null")
                uploadFile(file, model, state)
            }
        }
    }

    private fun requestGeneration(
        originalVideoId: Long,
        model: String,
        state: DeepfakeLoadingState,
    ): Single<DeepfakeLoadingState> {
        // The new state keeps `originalVideoId` and adds `generatedVideoId`. Back in `start`, the
        // original-id branch therefore polls statuses.
        return ApiCalls.toRequest(ServerEffectsApi.service().renderVideoPreview(originalVideoId, model))
            .toObservable()
            .subscribeOn(VkExecutors.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                uploadProgress.set(100)
                notifyProgress()

                val nextState = state.copy(
                    generatedVideoId = response.generatedVideoId,
                    status = DeepfakeLoadingState.Status.UPLOADED,
                )
                L.d(TAG, "upload step: deepfake generation request done, go next step with state=$nextState")
                listener.onUploaded(itemId, nextState)
                nextState
            }
            .singleOrError()
    }

    private fun uploadFile(
        file: File,
        model: String,
        state: DeepfakeLoadingState,
    ): Single<DeepfakeLoadingState> {
        // Stored before the task is enqueued so the bus handlers can reach it as soon as events
        // arrive.
        val subject = PublishSubject.create<ClipsDeepfakeUploadResult>()
        uploadSubject = subject

        return subject
            .subscribeOn(VkExecutors.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result ->
                uploadProgress.set(100)
                notifyProgress()

                // Once a result is taken, later bus events for this task are no longer handled.
                busSubscription?.dispose()
                busSubscription = null

                val nextState = state.copy(
                    originalVideoId = result.originalVideoId,
                    status = DeepfakeLoadingState.Status.UPLOADED,
                )
                L.d(TAG, "upload step: upload is finished, go next step with state=$nextState")
                listener.onUploaded(itemId, nextState)
                nextState
            }
            .singleOrError()
            .also {
                // The task gets the file as a file Uri string plus the model name.
                val task = ClipsDeepfakeUploadTask(Uri.fromFile(file).toString(), model)

                // The filter reads `uploadTaskId` at event time, so events match only after
                // `enqueue` has returned and the id is stored.
                subscribeToUploads()

                uploadTaskId = UploadManager.enqueue(task)

            }
    }

    private fun subscribeToUploads() {
        // Keeps only events of this loader's task and handles them on the main thread. Event types
        // other than progress, success and failure are ignored.
        val subscription = UploadEventBus.get().events()
            .filter { it is UploadEvent && it.taskId == uploadTaskId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                when (event) {
                    is UploadProgressEvent -> onUploadProgress(event)
                    is UploadSuccessEvent -> handleUploadResult(event)
                    is UploadFailureEvent -> onUploadError(event)
                }
            }
        busSubscription = subscription
        disposables.add(subscription)
    }

    private fun handleUploadResult(event: UploadSuccessEvent) {
        // A success event whose result is not a `ClipsDeepfakeUploadResult` fails the upload step
        // instead of completing it.
        val result = event.result as? ClipsDeepfakeUploadResult
        if (result != null) {
            uploadSubject?.onNext(result)
            uploadSubject?.onComplete()
            // The task has finished, so `clear` no longer tries to cancel it.
            uploadTaskId = null
        } else {
            uploadSubject?.onError(DeepfakeException.DeepfakeUploadException("failed to retrieve upload result"))
        }
    }

    private fun onUploadError(event: UploadFailureEvent) {
        val message = "code ${event.errorCode}: ${event.errorMessage}"
        uploadSubject?.onError(DeepfakeException.DeepfakeUploadException(message))
    }

    private fun onUploadProgress(event: UploadProgressEvent) {
        // `toFloat` makes the division floating point: 512 of 2048 bytes gives 25 rather than 0
        // from integer division.
        val progress = (event.loaded.toFloat() / event.total * 100).toInt()
        uploadProgress.set(progress)
        notifyProgress()
    }

    // Polls generation statuses until the video for the current model is ready
    private fun pollServerProcessing(originalVideoId: Long, state: DeepfakeLoadingState): Single<String> {
        L.d(TAG, "server processing step: starting polling with originalVideoId")
        // Started before the first request. Its ticks estimate `serverProgress` from elapsed time
        // until the server's ready time is known.
        pollTimer = PollTimer(System.currentTimeMillis())

        // The 5000 ms start value is replaced by each response's `pollingInterval` before the next
        // repeat reads it.
        val delay = AtomicLong(5_000L)
        val done = AtomicBoolean(false)

        // `repeatWhen` resubscribes to the request after each delay. `filter` passes only a ready
        // response, and `firstOrError` then stops the repeating. Exceptions thrown by
        // `isVideoReady` end polling with that error.
        return ApiCalls.toRequest(ServerEffectsApi.service().getVideoGenerationStatuses(originalVideoId))
            .toObservable()
            .map { response ->
                val status = response.generatedVideos.firstOrNull { it.model.name == state.model }
                done.set(isVideoReady(response.originalVideoStatus, status?.status))
                delay.set(response.pollingInterval)
                // `readyTime` becomes the end of the PollTimer's window, compared there against
                // `System.currentTimeMillis`.
                pollTimer?.endTime = status?.readyTime

                response
            }
            .repeatWhen { it.flatMap { Observable.just(0).delay(delay.get(), TimeUnit.MILLISECONDS) } }
            .filter { done.get() }
            .subscribeOn(VkExecutors.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                pollTimer?.stop()
                serverProgress.set(100)
                notifyProgress()

                // Looks the model's entry up again because only the response object is passed down
                // the chain.
                val status = response.generatedVideos.firstOrNull { it.model.name == state.model }
                val url = status?.url
                if (status == null || url == null) {
                    throw DeepfakeException.DeepfakeServerProcessingUnknownException("url is null for finished processing")
                }

                L.d(TAG, "server processing step: server processing is finished, go next step with url=$url")
                listener.onGenerated(itemId, status.id)
                url
            }
            .firstOrError()
    }

    /**
     * Asks for the generated video once, with no polling. A null URL in the answer fails the
     * chain.
     */
    private fun requestGeneratedVideo(generatedVideoId: Long, state: DeepfakeLoadingState): Single<String> {
        L.d(TAG, "server processing step: request with generatedVideoId")

        return ApiCalls.toRequest(ServerEffectsApi.service().getGeneratedVideoInfo(generatedVideoId))
            .toObservable()
            .subscribeOn(VkExecutors.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                serverProgress.set(100)
                notifyProgress()
                val url = response.video.url
                if (url == null) {
                    throw DeepfakeException.DeepfakeServerProcessingUnknownException("url is null for finished processing")
                }
                L.d(TAG, "server processing step: server processing is finished, go next step with url=$url")
                listener.onGenerated(itemId, response.video.id)
                url
            }
            .firstOrError()
    }

    /**
     * The original's status is checked first, so its failures are reported before the generated
     * video's status. For example, OK plus READY_FOR_PREVIEW gives true, while OK plus any other
     * non-failure status gives false and polling continues.
     */
    private fun isVideoReady(
        originalStatus: OriginalVideoStatusDto,
        generatedStatus: StatusDto?,
    ): Boolean = when {
        !checkOriginalStatus(originalStatus) -> false

        generatedStatus == StatusDto.READY_FOR_PREVIEW -> true

        generatedStatus == StatusDto.ORIGINAL_VALIDATION_FAILED ->
            throw DeepfakeException.DeepfakeServerProcessingUnknownException("GeneratedVideoStatus = ORIGINAL_VALIDATION_FAILED")

        generatedStatus == StatusDto.ERROR ->
            throw DeepfakeException.DeepfakeServerProcessingUnknownException("GeneratedVideoStatus = ERROR")

        else -> false
    }

    /**
     * OK lets the generated status decide. Known failures throw their own exception type. Any
     * other status returns false, so polling waits.
     */
    private fun checkOriginalStatus(status: OriginalVideoStatusDto): Boolean = when (status) {
        OriginalVideoStatusDto.OK -> true
        OriginalVideoStatusDto.CENSORED -> throw DeepfakeException.DeepfakeBadContentException(status.name)
        OriginalVideoStatusDto.NO_FACE_DETECTED -> throw DeepfakeException.DeepfakeFaceNotFoundException(status.name)
        OriginalVideoStatusDto.VIDEO_IS_TOO_LONG -> throw DeepfakeException.DeepfakeTooLongException(status.name)
        OriginalVideoStatusDto.ERROR ->
            throw DeepfakeException.DeepfakeServerProcessingUnknownException("OriginalVideoStatus = ERROR")

        else -> false
    }

    private fun downloadVideo(url: String): Completable {
        L.d(TAG, "downloading step: starting")

        // The target file is created before the download starts and is deleted again if the
        // download errors.
        val output = PrivateFilesHolder.privateFiles.createFile(PrivateSubdir.CLIPS_VIDEO, null, "mp4")

        return FileDownloader.download(url, output)
            .doOnNext { progress ->
                if (progress.isInProgress) {
                    // The fraction is scaled to percent, e.g. 0.37 becomes 37. Only in-progress
                    // events update the counter.
                    downloadProgress.set((progress.progress * 100).toInt())
                    notifyProgress()
                }
            }
            .filter { it.isCompleted }
            .doOnError { FileUtils.deleteFile(output) }
            .subscribeOn(VkExecutors.networkScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                L.d(TAG, "downloading step: finished with file=${output.name}")
                listener.onDownloaded(itemId, result.file)
            }
            .firstOrError()
            .ignoreElement()
    }

    /**
     * Disposing first stops any further listener callbacks from the chain. The upload task is
     * cancelled separately because it lives in `UploadManager`.
     */
    fun clear(reason: String) {
        L.i(TAG, "deepfake pipeline cleared, reason: $reason")
        disposables.dispose()
        pollTimer?.stop()
        pollTimer = null
        uploadTaskId?.let { UploadManager.cancel(it, reason) }
    }

    /**
     * Can be called from background threads, so the callback is posted to the UI thread. Listeners
     * read `totalProgress` themselves.
     */
    private fun notifyProgress() {
        ThreadUtils.runOnUiThread { listener.onProgress(itemId) }
    }

    /**
     * The weights 0.1, 0.4, 0.4 and 0.1 sum to 1, so the result stays in 0–100. For example, cut
     * 100 and upload 50 give 10 + 20 = 30.
     */
    fun totalProgress(): Int {
        return (cutProgress.get() * 0.1f +
            uploadProgress.get() * 0.4f +
            serverProgress.get() * 0.4f +
            downloadProgress.get() * 0.1f
                ).toInt()
    }

    /**
     * Callbacks from the chain run on the main thread after `observeOn`, and `onProgress` runs
     * through `runOnUiThread`.
     */
    interface Listener {
        fun onUploaded(itemId: String, state: DeepfakeLoadingState)
        fun onGenerated(itemId: String, generatedVideoId: Long)
        fun onDownloaded(itemId: String, file: File)
        fun onError(itemId: String, e: DeepfakeException)
        fun onProgress(itemId: String)
    }

    /**
     * The sealed hierarchy lets `onError` tell bad content, no face, too long, cut, upload and
     * unknown failures apart.
     */
    sealed class DeepfakeException : RuntimeException {
        constructor(message: String) : super(message)

        constructor(cause: Throwable) : super(cause)

        class DeepfakeUnknownException(cause: Throwable) : DeepfakeException(cause)

        class DeepfakeCutException(cause: Throwable) : DeepfakeException(cause)

        class DeepfakeUploadException(message: String) : DeepfakeException(message)

        class DeepfakeServerProcessingUnknownException(message: String) : DeepfakeException(message)

        class DeepfakeTooLongException(message: String) : DeepfakeException(message)

        class DeepfakeFaceNotFoundException(message: String) : DeepfakeException(message)

        class DeepfakeBadContentException(message: String) : DeepfakeException(message)
    }

    /**
     * Ticks every second on the main thread and only ever raises `serverProgress`. The final 100
     * is set by the polling chain itself.
     */
    private inner class PollTimer(private val startTime: Long) {
        @Volatile
        var endTime: Long? = null

        private val subscription = Observable
            .interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val end = endTime
                if (end != null) {
                    val now = System.currentTimeMillis()
                    // Linear in time across the window. For example, start 0, end 10000 and now
                    // 2500 give 25. Outside the window the result is 0, which never lowers the
                    // stored value.
                    val progress = if (startTime <= now && now <= end) {
                        (((now - startTime).toFloat() / (end - startTime)) * 100).toInt()
                    } else {
                        0
                    }
                    if (progress > serverProgress.get()) {
                        serverProgress.set(progress)
                        notifyProgress()
                    }
                }
            }

        fun stop() {
            subscription.dispose()
        }
    }

    companion object {
        private const val TAG = "ClipsDeepfakeLoader"
    }
}
