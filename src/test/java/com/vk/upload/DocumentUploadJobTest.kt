/*
 * Runs DocumentUploadJob against ApiServer, a local API stub seeded with user 1; setUp points
 * ApiRequest's host and token at it. onExecute runs the whole upload synchronously and returns the
 * saved Document. The tests then query the same server through DocsGetTypes or through its store.
 * tearDown clears the token and closes the server.
 */
package com.vk.upload

import com.syvitix.android.api.execute.DocsGetTypes
import com.vk.api.base.ApiRequest
import com.vk.api.base.Document
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.id.UserId
import com.vk.instantjobs.JobArgs
import com.vk.upload.base.UploadException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer
import java.io.File

/**
 * A document upload as the app runs it: the upload server from docs.getUploadServer, the file
 * posted there, docs.save on the answer; the document is then among the owner's documents.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentUploadJobTest {
    private lateinit var server: ApiServer
    private lateinit var file: File

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","login":"ann","password":"pw"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        // A small temp file with a PDF header, deleted when the JVM exits.
        file = File.createTempFile("report", ".pdf").apply { writeText("%PDF-1.4 report"); deleteOnExit() }
    }

    @After
    fun tearDown() {
        // accessToken is set on ApiRequest itself, not on an instance, so it is cleared here for
        // later tests.
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun uploadsTheFileAndSavesItAsADocument() {
        val doc = DocumentUploadJob(file.absolutePath, 1, DocumentUploadJob.Target.DOCUMENTS).onExecute() as Document
        assertEquals(UserId(1), doc.ownerId)
        // size > length - 1 means the saved size is at least the file's length.
        assertTrue(doc.size > file.length() - 1)

        val docs = DocsGetTypes(UserId(1)).executeSync().docs.items
        // The owner's list holds exactly the one new document.
        assertEquals(listOf(doc.id), docs.map { it.id })
    }

    @Test
    fun theJobSurvivesItsSerializer() {
        val serializer = DocumentUploadJob.DocumentUploadJobSerializer()
        val args = JobArgs()
        // Round trip through JobArgs: the WALL target must survive and select
        // docs.getWallUploadServer.
        serializer.serialize(DocumentUploadJob(file.absolutePath, 1, DocumentUploadJob.Target.WALL), args)
        val restored = serializer.deserialize(args) as DocumentUploadJob
        assertEquals(file.absolutePath, restored.filePath)
        assertEquals("docs.getWallUploadServer", restored.getUploadMethod())
        assertEquals("UploadDocumentJob", serializer.getTypeName())
        // the wall target uploads the same way
        assertTrue(restored.onExecute() is Document)
    }

    @Test
    fun failuresEndTheJob() {
        try {
            // A path with no file behind it fails with UploadException.
            DocumentUploadJob(File(file.parentFile, "missing.pdf").absolutePath, 1, DocumentUploadJob.Target.DOCUMENTS).onExecute()
            fail("a missing file must fail the job")
        } catch (e: UploadException) {
        }
        // Without a token the API call fails, and the job throws a RuntimeException that wraps
        // VKApiExecutionException.
        ApiRequest.accessToken = null
        try {
            DocumentUploadJob(file.absolutePath, 1, DocumentUploadJob.Target.DOCUMENTS).onExecute()
            fail("an API error must fail the job")
        } catch (e: RuntimeException) {
            assertTrue(e.cause is VKApiExecutionException)
        }
        // Neither failure left a document on the server.
        assertTrue(server.store().all("docs").isEmpty())
    }
}
