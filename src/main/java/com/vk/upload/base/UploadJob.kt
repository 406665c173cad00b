/*
 * Runs one upload synchronously inside the job. onExecute checks the file, gets the address from
 * the subclass's requestUploadServer, posts the file with OkHttp and passes the parsed JSON to
 * parseResponse. Each failure along the way ends the job with a thrown exception rather than a
 * null result. getUploadMethod only names the API method in error text here.
 */
package com.vk.upload.base

import com.vk.instantjobs.InstantJob
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Uploads one file: asks the API for an upload server (getUploadMethod names the method), posts
 * the file there as the multipart field "file", and hands the server's JSON answer to
 * parseResponse, whose result is the job's result.
 */
abstract class UploadJob(val filePath: String) : InstantJob() {

    abstract fun parseResponse(jsonUploadResponse: JSONObject): Any?

    abstract fun getUploadMethod(): String

    @Throws(Exception::class)
    abstract fun requestUploadServer(): String?

    @Throws(Exception::class)
    override fun onExecute(): Any? {
        val file = File(filePath)
        if (!file.isFile) {
            throw UploadException("no file to upload: $filePath")
        }
        val server = requestUploadServer()
        if (server.isNullOrEmpty()) {
            throw BadUploadServerException("${getUploadMethod()} gave no upload server")
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        // execute blocks the calling thread, and use closes the response. The body is read before
        // the status check, so a failed answer still carries its text in the exception.
        val text = client.newCall(Request.Builder().url(server).post(body).build()).execute().use { response ->
            val answer = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw BadUploadServerException("upload server answered ${response.code}", answer)
            }
            answer
        }
        val json = try {
            JSONObject(text)
        } catch (e: JSONException) {
            throw UploadException("upload server answered no JSON", text, e)
        }
        // A JSON answer with an error key counts as a failure even when the HTTP status was
        // successful.
        if (json.has("error")) {
            throw UploadException("upload failed: ${json.optString("error")}", text)
        }
        return parseResponse(json)
    }

    private companion object {
        val client = OkHttpClient()
    }
}
