/*
 * Runs a VideoPersistedUpload against a local ApiServer seeded with one user. Before each test,
 * ApiRequest's shared host and token are pointed at that server and a 2048-byte temp file is
 * written. uploadTask.onExecute runs the upload on the calling thread and returns the video's page
 * address, and the saved video is then read back from the server's store. The restore test writes
 * an upload into a Parcel and reads it back through CREATOR and Serializer.
 */
package com.vk.upload.impl

import android.os.Parcel
import com.vk.api.base.ApiRequest
import com.vk.api.video.VideoSave
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.upload.base.UploadException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer
import java.io.File

/**
 * A video upload as the app keeps it: video.save hands out the address, the file goes there and
 * the result is the uploaded video's page; the upload survives being saved and restored.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPersistedUploadTest {
    private lateinit var server: ApiServer
    private lateinit var file: File

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","login":"ann","password":"pw"}]}""")
        // ApiRequest.host and accessToken are shared by every request, so tearDown clears the
        // token and closes the server before the next test starts its own.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        // The byte values wrap past 127 when cast, but only the length of 2048 matters to the
        // assertions. deleteOnExit removes the file when the JVM exits.
        file = File.createTempFile("holiday", ".mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }); deleteOnExit() }
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun uploadsTheFileAsAVideoOfTheOwner() {
        val upload = VideoPersistedUpload(file.absolutePath, "Holiday", "At the sea", VideoSave.Target.VIDEO, UserId(1))
        // onExecute returns an untyped result, which is cast to the page address it yields on
        // success.
        val url = upload.uploadTask.onExecute() as String

        val video = server.store().all("videos").single()
        // The address is built from owner 1 and the id the server assigned, so that id is read
        // from the stored video rather than fixed in advance.
        assertEquals("https://vk.com/video1_${video.getLong("id")}", url)
        assertEquals(url, upload.uploadTask.getResultUrl())
        assertEquals("Holiday", video.getString("title"))
        // This is only a lower bound: the stored size must cover at least the whole file.
        assertTrue(video.getLong("size") >= 2048L)
        // fileSize matches the local file's length of 2048 bytes.
        assertEquals(2048L, upload.upload.fileSize)
    }

    @Test
    fun aMissingFileFailsBeforeAnyVideoIsMade() {
        // The ".gone" suffix names a file that does not exist. Title and description are null and
        // the target is WALL.
        val upload = VideoPersistedUpload(file.absolutePath + ".gone", null, null, VideoSave.Target.WALL, UserId(1))
        try {
            upload.uploadTask.onExecute()
            fail()
        } catch (e: UploadException) {
            // The store may have no "videos" collection at all, so has() is checked first and the
            // && stops before all() is called.
            assertFalse(server.store().has("videos") && server.store().all("videos").isNotEmpty())
        }
    }

    @Test
    fun theUploadKeepsItsFieldsAndStateWhenRestored() {
        // A negative owner id and an explicit FAILED state are passed, so the restore has to carry
        // both the sign and the state.
        val upload = VideoPersistedUpload(file.absolutePath, "Holiday", null, VideoSave.Target.MESSAGES, UserId(-5),
            true, listOf(3, 4), "friends", "nobody", VideoPersistedUpload.State.FAILED)
        val parcel = Parcel.obtain()
        // The parcel is rewound to position 0 after writing. Without that, the read would start at
        // the end of the data and find nothing.
        upload.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = VideoPersistedUpload.CREATOR.createFromSerializer(Serializer.of(parcel))!!
        parcel.recycle()

        // Field equality alone does not show the state came back, so isFailed and isDone are
        // checked on the restored upload as well.
        assertEquals(upload, restored)
        assertTrue(restored.upload.isFailed)
        assertFalse(restored.upload.isDone)
    }
}
