/*
 * Streams an HTTP download into a sibling ".part" file on the io scheduler and emits a progress
 * event for each buffer read. Once the part file is renamed onto the target, it emits one finished
 * event and completes. Disposing ends the copy loop and deletes the part file.
 */
package com.vk.core.network

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads a file by url, telling the progress, then the file once it is whole. */
object RxFileDownloader {
    private val client = OkHttpClient()

    /** A step of a download: the share done, and the file when finished. */
    class DownloadEvent(val progress: Float, val resultFile: File, val isFinished: Boolean) {
        val isInProgress: Boolean get() = !isFinished
        val isCompleted: Boolean get() = isFinished
        val file: File get() = resultFile
    }

    @JvmStatic
    fun download(url: String, file: File): Observable<DownloadEvent> = Observable.create<DownloadEvent> { emitter ->
        val part = File(file.path + ".part")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // An unsuccessful status or a missing body throws, and Observable.create turns that
            // into an error for the subscriber.
            if (!response.isSuccessful || body == null) throw IOException("download failed: ${response.code}")
            file.parentFile?.mkdirs()
            val total = body.contentLength()
            var done = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (!emitter.isDisposed) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Progress is reported only when the length is known, so 4096 of 16384
                        // bytes gives 0.25; a body of unknown length (-1) reports nothing until
                        // the final event.
                        if (total > 0) emitter.onNext(DownloadEvent(done.toFloat() / total, file, false))
                    }
                }
            }
        }
        // A disposed subscription leaves the loop early, and the partial file is dropped with no
        // further event or completion.
        if (emitter.isDisposed) {
            part.delete()
            return@create
        }
        // The target file appears only once it is whole; a failed rename ends the stream with an
        // error.
        if (!part.renameTo(file)) throw IOException("cannot keep $file")
        emitter.onNext(DownloadEvent(1f, file, true))
        emitter.onComplete()
    }.subscribeOn(Schedulers.io())
}
