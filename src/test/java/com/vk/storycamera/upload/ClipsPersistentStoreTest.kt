/*
 * Checks ClipsPersistentStore, which keeps uploads in SerializerCache under
 * "clips.persist.uploads". tearDown removes that entry, so each test starts with nothing stored.
 * upload builds a PersistedUpload from muted encoder parameters and owner id 7. The first test
 * writes through one store and reads back through a second instance. The second test checks the
 * request built for a failed upload and how updateParams and remove change it.
 */
package com.vk.storycamera.upload

import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryTaskParams
import com.vk.dto.stories.model.StoryUploadParams
import common.SerializerCache
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipsPersistentStoreTest {

    /**
     * Every upload built here is muted and has owner 7, which the request assertions below rely
     * on.
     */
    private fun upload(key: String, state: ClipsPersistentStore.PersistedUpload.State) =
        ClipsPersistentStore.PersistedUpload(
            key = key,
            taskParams = StoryTaskParams.ofEncoder(
                CameraVideoEncoderParameters(null as File?).apply { muted = true },
                StoryUploadParams(),
                CommonUploadParams().setOwnerId(7),
            ),
            uploadParams = StoryUploadParams(),
            state = state,
        )

    @After
    fun tearDown() {
        SerializerCache.remove("clips.persist.uploads")
    }

    @Test
    fun unsentUploadsOutliveTheStoreAndAreLoadedBack() {
        val store = ClipsPersistentStore()
        val pending = upload("a", ClipsPersistentStore.PersistedUpload.State.STARTED)
        val sent = upload("b", ClipsPersistentStore.PersistedUpload.State.STARTED)
        store.add(pending)
        store.add(sent)
        // The upload is marked sent after it was added, and the restored store does not bring it
        // back.
        sent.markSent()
        // The token is set after add, and the restored upload still carries it.
        store.updateToken(pending, "token-1")

        val restored = ClipsPersistentStore()
        val loaded = CountDownLatch(1)
        // load reports completion through the callback, and awaitLoaded blocks until loading has
        // finished.
        restored.load { loaded.countDown() }
        restored.awaitLoaded()

        assertTrue(loaded.await(5, TimeUnit.SECONDS))
        assertEquals("token-1", restored.findUpload("a")!!.token)
        assertNull(restored.findUpload("b"))
    }

    @Test
    fun requestOfFailedUploadIsResendForTheTargetCommunity() {
        val store = ClipsPersistentStore()
        val failed = upload("c", ClipsPersistentStore.PersistedUpload.State.FAILED)
        store.add(failed)

        val request = failed.uploadRequest!!
        assertTrue(request.isResend)
        assertFalse(request.isRecordsAdd)
        // hasSound is false because the encoder parameters were built muted.
        assertFalse(request.hasSound)
        // Owner id 7 from CommonUploadParams becomes the negative UserId(-7) as the target owner.
        assertEquals(UserId(-7), request.targetOwner)
        // The request's taskId finds the same upload object in the store.
        assertSame(failed, store.findById(request.taskId))

        store.updateParams(failed, UserId(5), StoryUploadParams(), failed.taskParams)
        assertEquals(UserId(5), failed.uploadTask!!.owner)
        // The request read before updateParams now reports owner 5 as well.
        assertEquals(UserId(5), request.ownerId)

        store.remove(failed)
        assertNull(store.findById(request.taskId))
    }
}
