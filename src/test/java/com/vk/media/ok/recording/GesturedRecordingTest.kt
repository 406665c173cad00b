/*
 * Tests gesture-started recording: a victory sign seen on two frames far enough apart starts a
 * recognition (the ring fills), which shows the stopwatch before recording or calls the host's
 * onGestureAccepted while it records. Host stands in for the recording screen, with a fixed one
 * second since start and an adjustable gesture delay. Time is driven by idling the main looper,
 * and the effect's declared inputs are checked as the flags passed to onRecordingStateChanged.
 */
package com.vk.media.ok.recording

import android.graphics.PointF
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ok.gl.tf.gestures.Figure
import ru.ok.gleffects.EffectRegistry
import ru.ok.gleffects.EffectRegistry.EffectId
import ru.ok.gleffects.EffectRegistry.Input
import ru.ok.gleffects.recognition.DynamicRequirements
import ru.ok.tensorflow.entity.Gesture
import java.time.Duration

/**
 * Gesture-started recording: a victory sign held long enough is recognized (the ring fills), which
 * starts the stopwatch before the recording or hands the gesture to the host while it records; the
 * effect's inputs reach the host as the pipeline's needs.
 */
@RunWith(RobolectricTestRunner::class)
class GesturedRecordingTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * ready is what isReadyToRecord returns; delay is the gesture delay the recording is given.
     */
    private class Host(var ready: Boolean, var delay: Long = 2000) : GesturedRecording.RecordingHost {
        var accepted = 0
        val states = ArrayList<List<Any>>()
        override fun onGestureAccepted() { accepted++ }
        override fun getGestureDelay() = delay
        override fun getTimeSinceStart() = 1000L
        override fun isReadyToRecord() = ready
        override fun onRecordingStateChanged(
            readyToRecord: Boolean, hasTarget: Boolean, faceCount: Int, needsSegmentation: Boolean, needsSkySegmentation: Boolean,
            needsCatFace: Boolean, needsMorphing: Boolean, whitePatternMatchRequired: Boolean, blackPatternMatchRequired: Boolean,
            needsSmallSegmentation: Boolean, needsSolvePnpAngles: Boolean, needsFace3DMeshes: Boolean
        ) {
            // Keeps only readyToRecord, hasTarget, faceCount, needsSegmentation, needsMorphing and
            // needsFace3DMeshes, the values the checks compare against.
            states.add(listOf(readyToRecord, hasTarget, faceCount, needsSegmentation, needsMorphing, needsFace3DMeshes))
        }
    }

    /**
     * One victory figure with points at (0, 0) and (10, 20).
     */
    private fun victory() = listOf(Figure(Gesture.VICTORY, null, PointF(0f, 0f), PointF(10f, 20f), 10f))

    /**
     * Runs the main looper's tasks that fall due within the given milliseconds.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aHeldVictorySignStartsTheStopwatchBeforeRecordingAndReachesTheHostWhileRecording() {
        val stopwatch = StopwatchView(context)
        val host = Host(ready = false)
        val recording = GesturedRecording(stopwatch, host, RecognitionView(context))

        // first sighting: too short, recognition pauses
        recording.onFiguresDetected(victory())
        assertEquals(GesturedRecording.Answers.FIRST, recording.gestureState)
        assertFalse(recording.active)
        assertEquals(3f, recording.smoothedFinger.x, 0.001f)
        // After one sighting the smoothed finger is at (3, 6).
        assertEquals(6f, recording.smoothedFinger.y, 0.001f)

        // held for 200 ms by the next frame
        recording.gestureTimes[1] -= 200
        recording.onFiguresDetected(victory())
        assertTrue(recording.recognitionPending)
        // Idling past the recognition time lets the ring finish, which ends the pending
        // recognition.
        idle(RecognitionView.RECOGNITION_MS + 100)
        assertFalse(recording.recognitionPending)
        assertEquals(View.VISIBLE, stopwatch.visibility)
        // Not yet recording: the stopwatch is shown and the host is not told.
        assertEquals(0, host.accepted)

        // while recording the same gesture goes to the host
        val recordingHost = Host(ready = true)
        val during = GesturedRecording(StopwatchView(context), recordingHost, RecognitionView(context))
        during.onFiguresDetected(victory())
        idle(RecognitionView.RECOGNITION_MS + 100)
        // With the host ready, the same gesture is accepted once after the ring finishes.
        assertEquals(1, recordingHost.accepted)
        assertTrue(during.active)
    }

    @Test
    fun nothingIsDecidedEarlyOrForOtherGesturesAndClearingDismissesARecognition() {
        val host = Host(ready = true, delay = 1000)
        val view = RecognitionView(context)
        val recording = GesturedRecording(StopwatchView(context), host, view)
        recording.onFiguresDetected(victory())
        // With one second since start and a delay of one second, the first sighting starts no
        // recognition.
        assertFalse(recording.recognitionPending)

        host.delay = 2000
        // Clearing the stored times with -1 makes the next sightings count as new.
        recording.gestureTimes.fill(-1)
        // A figure with a null gesture gives the answer NO and starts no recognition.
        recording.onFiguresDetected(listOf(Figure<Gesture>(null, null, PointF(), PointF(), 4f)))
        assertEquals(GesturedRecording.Answers.NO, recording.gestureState)
        assertFalse(recording.recognitionPending)

        recording.onFiguresDetected(victory())
        assertTrue(recording.recognitionPending)
        view.clearRecognitions()
        // Clearing recognitions in the view ends the pending one within 10 ms, and the host is not
        // told of any gesture.
        idle(10)
        assertFalse(recording.recognitionPending)
        assertEquals(0, host.accepted)
    }

    @Test
    fun theEffectsInputsBecomeThePipelinesNeeds() {
        val registry = EffectRegistry()
        registry.declareInputs(EffectId.MORPHING, Input.FACE_MESHES, Input.MORPHING, Input.FACE_3D_MESHES)
        val host = Host(ready = false)
        val recording = GesturedRecording(StopwatchView(context), host, RecognitionView(context))

        // MORPHING declares face meshes, morphing and 3D meshes as its inputs.
        recording.applyEffect(registry, EffectId.MORPHING, false, null)
        // faces from the meshes, morphing and 3D meshes needed
        assertEquals(listOf(true, false, 1, false, true, true), host.states.last())
        assertTrue(recording.needsProcessing)

        // the effect asks for no face and the person segmented: no 3D meshes then
        recording.applyEffect(registry, EffectId.MORPHING, false, DynamicRequirements(0, true, false))
        assertEquals(listOf(true, false, 0, true, true, false), host.states.last())

        // an effect that needs nothing, with no target: nothing to process
        recording.applyEffect(registry, EffectId.BEAUTY, false, null)
        assertFalse(recording.needsProcessing)
        // gestures required (from the effect) keep recognition only while sticky
        registry.declareInputs(EffectId.BEAUTY, Input.GESTURES)
        // BEAUTY now needs gestures, which give a target; turning sticky off then clears it.
        recording.applyEffect(registry, EffectId.BEAUTY, false, null)
        recording.setSticky(false)
        // No target and no faces are left, so readyToRecord is reported false.
        assertEquals(listOf(false, true, 0, false, false, false), host.states.last())
    }
}
