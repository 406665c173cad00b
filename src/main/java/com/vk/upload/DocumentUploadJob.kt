/*
 * Uploads a file as a document for an owner, either to the general documents area or to the wall.
 * The base UploadJob drives the flow: requestUploadServer blocks for an upload URL from
 * DocsGetUploadServer, and after the file is sent parseResponse passes the server's JSON to
 * parseDocument, which blocks on DocsSave for the saved Document. The nested serializer stores
 * path, owner id and target so a queued job can be rebuilt.
 */
package com.vk.upload

import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.JobArgs
import com.vk.upload.base.UploadJob
import com.vk.api.base.Document
import com.syvitix.android.api.docs.DocsGetUploadServer
import com.syvitix.android.api.docs.DocsSave
import org.json.JSONObject

class DocumentUploadJob constructor(sourceFilePath: String, private val ownerId: Int, private val target: Target) : UploadJob(sourceFilePath) {

    override fun parseResponse(jsonUploadResponse: JSONObject): Any? {
        return parseDocument(jsonUploadResponse)
    }

    override fun getUploadMethod(): String {
        return when (target) {
            Target.WALL -> "docs.getWallUploadServer"
            else -> "docs.getUploadServer"
        }
    }

    @Throws(Exception::class)
    override fun requestUploadServer(): String? {
        // Blocks the calling thread until the first emission; the boolean selects the wall server
        // when target is WALL.
        return DocsGetUploadServer(ownerId, target === Target.WALL)
                .toObservable()
                .blockingFirst() as String
    }

    @Throws(Exception::class)
    protected fun parseDocument(uploadResponseJsonObject: JSONObject): Document? {
        // getString throws when the upload response has no "file" field, so a failed upload
        // surfaces here as an exception.
        val fileJson = uploadResponseJsonObject.getString("file")

        return DocsSave.create(fileJson)
                .toObservable()
                .blockingFirst()
                ?.document
    }

    enum class Target {
        DOCUMENTS,
        WALL
    }

    class DocumentUploadJobSerializer : InstantJobSerializer {

        override fun serialize(job: InstantJob, args: JobArgs) {
            writeArgs(job as DocumentUploadJob, args)
        }

        override fun deserialize(args: JobArgs): InstantJob {
            return readArgs(args)
        }

        fun writeArgs(job: DocumentUploadJob, args: JobArgs) {
            args.putString("filepath", job.filePath)
            args.putInt("ownerId", job.ownerId)
            // The target is stored by enum name and read back with valueOf, so renaming a constant
            // breaks jobs already persisted.
            args.putString("target", job.target.toString())
        }

        fun readArgs(args: JobArgs): DocumentUploadJob {
            return DocumentUploadJob(
                    args.getString("filepath"),
                    args.getInt("ownerId"),
                    Target.valueOf(args.getString("target"))
            )
        }

        override fun getTypeName(): String {
            return "UploadDocumentJob"
        }

        private companion object
    }
}
