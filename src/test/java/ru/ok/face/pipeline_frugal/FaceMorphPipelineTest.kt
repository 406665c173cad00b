/*
 * Builds FaceMorphPipeline over a FaceMorphProcessor whose native methods are handled by
 * ShadowFaceMorphProcessor, which logs each call and tracks results by handle. The test passes
 * frames through the pipeline before a source face is set, after it is set, without a bitmap, as
 * null, and after close. It reads the shadow's call log to see which calls reached the native
 * side.
 */
package ru.ok.face.pipeline_frugal

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.ok.FrameConsumer
import ru.ok.TFFrameType
import ru.ok.face.morphing.FaceMorphProcessor
import ru.ok.face.morphing.ShadowFaceMorphProcessor
import ru.ok.gl.util.FrameHolder
import java.io.ByteArrayOutputStream

/**
 * The face morphing stage of the camera's frame pipeline: it takes the big frames and morphs each
 * one that has a CPU bitmap with the source face, through the native morphing library's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.ok.face"], shadows = [ShadowFaceMorphProcessor::class, ShadowFaceMorphProcessor.Result::class])
class FaceMorphPipelineTest {

    /**
     * Creates a blank ARGB bitmap. The pixel content plays no part in these checks.
     */
    private fun bitmap(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    private fun png(width: Int, height: Int) =
        ByteArrayOutputStream().also { bitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * Provides four image models as PNGs of fixed sizes and eight binary models of two arbitrary
     * bytes each.
     */
    private fun models(): Map<String, ByteArray> =
        mapOf("TeethColor.jpg" to png(8, 4), "TeethColor_mask.png" to png(8, 4), "FaceColor_mask.png" to png(16, 16),
            "FaceColor_fill_mask.png" to png(16, 16)) +
            listOf("facemodel.bin", "frontal_face_detector_pack.bin", "keypoints.json", "mouthmodel.bin",
                "truncate_mix_light_12_600_5_MU_01_perturb20_candid200_npix_1000_PCAcasc_quant_40.dat", "validator.bin",
                "weight_nn_open_close_eyes_18_5.bin", "weight_nn_validator_small_aug_30_1.bin").associateWith { byteArrayOf(1, 2) }

    @Test
    fun morphsBigFramesWithItsSourceUntilClosed() {
        val pipeline = FaceMorphPipeline(FaceMorphProcessor(models()))
        val consumer: FrameConsumer = pipeline
        val frame = FrameHolder(bitmap(40, 30))
        // Only big frames are used: BIG yields 1 and SMALL yields 0.
        assertEquals(1, consumer.useFrame(TFFrameType.BIG))
        assertEquals(0, consumer.useFrame(TFFrameType.SMALL))
        // With no source set, the shadow returns handle 0, and the pipeline still returns a result
        // wrapping that handle.
        assertEquals(0L, pipeline.process(frame)!!.instance)

        // Sets the source face with one face.
        pipeline.setMorphSource(bitmap(20, 24), 1)
        val result = pipeline.process(frame)!!
        val handle = result.instance
        assertTrue(ShadowFaceMorphProcessor.holds(handle))
        // For a bitmap 40 wide and 30 high, the native call receives 30x40.
        assertEquals("process 30x40", ShadowFaceMorphProcessor.calls.last())

        // A frame without a bitmap and a null frame both give null and make no native call, so the
        // call count stays the same.
        val calls = ShadowFaceMorphProcessor.calls.size
        assertNull(pipeline.process(FrameHolder(null)))
        assertNull(pipeline.process(null))
        assertEquals(calls, ShadowFaceMorphProcessor.calls.size)

        // close frees the source, and since the shadow's source is then cleared, later frames get
        // handle 0 again.
        pipeline.close()
        assertEquals("free", ShadowFaceMorphProcessor.calls.last())
        assertEquals(0L, pipeline.process(frame)!!.instance)
    }
}
