/*
 * Slows the reading of each HTTP response body to a fixed byte rate by wrapping the body's source
 * in a pacing source and rebuilding the response around it. The content type and length stay as
 * they were, so only the timing of reads changes. Each response gets its own pacing clock, which
 * starts when its wrapper is made.
 */
package com.vk.mediastore.media.exo.datasource

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * Limits how fast response bodies are read: at most [bytesPerSecond] (32 kbit/s by default).
 */
class ThrottlingInterceptor(private val bytesPerSecond: Long) : Interceptor {
    init {
        require(bytesPerSecond > 0) { "bytesPerSecond must be positive: $bytesPerSecond" }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        val throttled = ThrottledSource(body.source(), bytesPerSecond).buffer()
        return response.newBuilder()
            .body(throttled.asResponseBody(body.contentType(), body.contentLength()))
            .build()
    }

    private class ThrottledSource(delegate: Source, private val bytesPerSecond: Long) : ForwardingSource(delegate) {
        private val start = System.nanoTime()
        private var total = 0L

        override fun read(sink: Buffer, byteCount: Long): Long {
            // Reads at most one second's worth at a time, then waits until the rate allows it.
            val read = super.read(sink, minOf(byteCount, bytesPerSecond))
            if (read > 0) {
                total += read
                // The moment by which total bytes are due at this rate: at 4096 bytes per second,
                // 8192 bytes read are due two seconds after start.
                val dueNanos = total * 1_000_000_000L / bytesPerSecond
                val waitMillis = (dueNanos - (System.nanoTime() - start)) / 1_000_000L
                // This sleeps on the thread that reads the body, and only when reading is ahead of
                // the schedule.
                if (waitMillis > 0) Thread.sleep(waitMillis)
            }
            return read
        }
    }

    companion object {
        /**
         * 32 kilobits per second in bytes: 32 * 1024 / 8 = 4096.
         */
        const val KBPS_32_BYTES_PER_SECOND = 32L * 1024 / 8

        @JvmStatic
        fun create(): ThrottlingInterceptor = ThrottlingInterceptor(KBPS_32_BYTES_PER_SECOND)
    }
}
