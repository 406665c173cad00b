/*
 * Tracks how long a hand gesture has been seen in frames from a recognition view, and uses that to
 * confirm the gesture before recording. It also gathers an effect's input requirements and reports
 * them to a host. Each detection enters through onFiguresDetected. There applyGesturePoints stamps
 * the shared gestureTimes, getGestureState classifies the gesture as NO, FIRST or YES, and
 * triggerRecognition may start a recognition. onRecognitionAccepted or onRecognitionDismissed then
 * ends it, and accepting either stops the stopwatch, notifies the host or starts the stopwatch.
 * Changes to active, sticky, hasTarget and the effect flags go through notifyState to the host.
 * Delayed checks run on a main-looper Handler, which release clears.
 */
package com.vk.media.ok.recording;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ru.ok.gl.tf.gestures.Figure;
import ru.ok.gleffects.EffectRegistry;
import ru.ok.gleffects.recognition.DynamicRequirements;
import ru.ok.tensorflow.entity.Gesture;

public class GesturedRecording implements RecognitionView.RecognitionListener {

    /**
     * The marker sits this fraction of the way from the forefinger base to its tip; base x=100 and
     * tip x=200 give 100+100*0.3=130.
     */
    public final float SMOOTHING_FACTOR = 0.3F;

    public interface RecordingHost {
        void onGestureAccepted();
        long getGestureDelay();
        long getTimeSinceStart();
        /**
         * The arguments arrive in the order notifyState passes them; hasTarget is already ORed
         * with gesturesRequired and faceCount is clamped to at least 0.
         */
        void onRecordingStateChanged(boolean readyToRecord, boolean hasTarget, int faceCount, boolean needsSegmentation, boolean needsSkySegmentation, boolean needsCatFace, boolean needsMorphing, boolean whitePatternMatchRequired, boolean blackPatternMatchRequired, boolean needsSmallSegmentation, boolean needsSolvePnpAngles, boolean needsFace3DMeshes);
        boolean isReadyToRecord();
    }

    public enum Answers {
        YES, NO, FIRST
    }

    public final StopwatchView stopwatch;
    public RecordingHost host;
    public final RecognitionView recognitionView;
    // [0] - when the gesture was last seen, [1] - when it was first seen; -1 if not seen
    public final long[] gestureTimes = new long[2];
    /**
     * Runs the 250 ms checkGesture re-polls and the 500 ms resumeRecognition; a confirmed gesture
     * with the host not ready cancels all pending posts.
     */
    public Handler handler;

    public boolean gesturesRequired;
    public boolean segmentationRequired;
    public boolean skySegmentationRequired;
    public boolean catFaceRequired;
    public boolean morphingRequired;

    public PointF foreFingerBase = new PointF();
    public PointF foreFinger = new PointF();
    public PointF smoothedFinger = new PointF();

    /**
     * Defaults to VICTORY; a figure matches if either its current or its last gesture is in this
     * list.
     */
    public List<Gesture> targetGestures;

    /**
     * Holds only the figures from the latest detection, replaced on each callback.
     */
    public final HashSet<Figure<Gesture>> figures = new HashSet<>();

    public boolean sticky = true;
    public boolean active = true;
    public boolean hasTarget = true;

    public boolean gestureConfirmed = false;

    /**
     * -1 until applyEffect sets it; notifyState reports max(faceCount, 0) and counts it toward
     * needsProcessing only when positive.
     */
    public int faceCount = -1;

    public boolean needsProcessing = true;

    public boolean whitePatternRequired = false;
    public boolean blackPatternRequired = false;
    public boolean smallSegmentationRequired = false;

    public boolean solvePnpAnglesRequired = false;
    public boolean face3DMeshesRequired = false;

    /**
     * Set by triggerRecognition and cleared by either recognition callback; while true,
     * onFiguresDetected only updates tracking and makes no decisions.
     */
    public boolean recognitionPending = false;

    public GesturedRecording(StopwatchView stopwatch, RecordingHost host, RecognitionView recognitionView) {
        this.host = host;
        this.stopwatch = stopwatch;
        this.recognitionView = recognitionView;
        // The view calls back into this object; release unregisters it.
        recognitionView.setRecognitionListener(this);

        targetGestures = Collections.singletonList(Gesture.VICTORY);

        // -1 in both slots means "not currently seen", which getGestureState reads as NO.
        Arrays.fill(gestureTimes, -1);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Polls a confirmed gesture while the host is ready. If the gesture has just (re)appeared or
     * was never confirmed, the confirmation is reset. Otherwise the poll repeats every 250 ms
     * until the gesture lapses.
     */
    public final void checkGesture() {
        if (gesturesRequired) {
            return;
        }

        if (!host.isReadyToRecord()) {
            return;
        }

        // The getGestureState call, which may expire stale times, runs only when gestureConfirmed
        // is true.
        if (!gestureConfirmed || getGestureState() == Answers.FIRST) {
            resetGesture();

        } else {
            handler.postDelayed(this::checkGesture, 250);
        }
    }

    /**
     * Scheduled 500 ms after a FIRST sighting while the host is not ready. It reactivates
     * recognition only if the gesture has since vanished; a still-held gesture leaves it inactive.
     */
    public final void resumeRecognition() {
        if (!gesturesRequired && !host.isReadyToRecord()) {
            if (getGestureState() == Answers.NO) {
                setActive(true);
            }
        }
    }

    public void recheckGesture() {
        if (gesturesRequired || !gestureConfirmed) {
            return;
        }

        checkGesture();
    }

    public final void applyGesturePoints(List<Gesture> targets, Collection<? extends Figure<Gesture>> figures) {
        // Called first so times older than 250 ms expire before this frame can refresh them; a
        // lapsed gesture then starts a new first-seen time.
        getGestureState();

        if (figures == null) {
            return;
        }

        // Only the first matching figure updates the marker and times, because of the break below.
        for (Figure<Gesture> figure : figures) {
            if (!targets.contains(figure.getGesture()) && !targets.contains(figure.getLastGesture())) {
                continue;
            }
            figure.getForeFingerBase(foreFingerBase);
            figure.getForefinger(foreFinger);
            smoothedFinger.set(
                    foreFingerBase.x + (foreFinger.x - foreFingerBase.x) * SMOOTHING_FACTOR,
                    foreFingerBase.y + (foreFinger.y - foreFingerBase.y) * SMOOTHING_FACTOR
            );
            // The marker radius is 1.5 times the figure's max radius, truncated to int.
            recognitionView.showRecognitionAt(smoothedFinger, (int) (figure.getMaxRadius() * 1.5f));

            gestureTimes[0] = System.currentTimeMillis();
            // First-seen is set once per continuous sighting, so last minus first measures how
            // long the gesture has been held.
            if (gestureTimes[1] == -1) {
                gestureTimes[1] = gestureTimes[0];
            }
            break;
        }
    }

    /**
     * Classifies the held gesture and expires it as a side effect. A gap over 250 ms since last
     * seen resets both times and returns NO. Otherwise a hold under 150 ms is FIRST, and a longer
     * one is YES. For example, first=1000 and last=1100 give 100, which is FIRST, while last=1200
     * gives YES.
     */
    public final Answers getGestureState() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - gestureTimes[0] > 250) {
            gestureTimes[0] = -1;
            gestureTimes[1] = -1;
        }
        if (gestureTimes[1] != -1) {
            return ((gestureTimes[0] - gestureTimes[1]) < 150) ? Answers.FIRST : Answers.YES;
        }
        return Answers.NO;
    }

    public final boolean canRecognize() {
        // Recognition is allowed while active, and when the effect needs gestures, only if sticky.
        return active && (!gesturesRequired || sticky);
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void notifyState() {
        // Small segmentation, solvePnP angles and 3D face meshes are reported to the host below
        // but do not count toward needsProcessing.
        needsProcessing = hasTarget || gesturesRequired || faceCount > 0 || segmentationRequired || skySegmentationRequired || catFaceRequired || morphingRequired || whitePatternRequired || blackPatternRequired;
        host.onRecordingStateChanged(canRecognize(), hasTarget || gesturesRequired, Math.max(faceCount, 0), segmentationRequired, skySegmentationRequired, catFaceRequired, morphingRequired, whitePatternRequired, blackPatternRequired, smallSegmentationRequired, solvePnpAnglesRequired, face3DMeshesRequired);
    }

    public void applyEffect(EffectRegistry registry, EffectRegistry.EffectId effectId, boolean hasTarget, DynamicRequirements dynamicRequirements) {
        Long effectHandle = registry.getEffectHandle(effectId);
        // -1 means no dynamic face count, so the registry decides.
        int numFacesRequired = dynamicRequirements != null ? dynamicRequirements.numFacesRequired : -1;

        // A dynamic count of 0 or more wins. Otherwise the count is 1 if the effect needs faces or
        // face meshes, else 0.
        faceCount = numFacesRequired < 0
                ? registry.inputFaceMeshesRequired(effectHandle) || registry.inputFacesRequired(effectHandle) ? 1 : 0
                : numFacesRequired;

        segmentationRequired = registry.inputFullSegmentationRequired(effectHandle) || (dynamicRequirements != null && dynamicRequirements.personSegmentationRequired);
        skySegmentationRequired = registry.inputSkySegmentationRequired(effectHandle);
        catFaceRequired = registry.inputCatFaceRequired(effectHandle);
        morphingRequired = registry.inputMorphingRequired(effectHandle);
        gesturesRequired = registry.inputGesturesRequired(effectHandle) || (dynamicRequirements != null && dynamicRequirements.gesturesRequired);
        whitePatternRequired = registry.inputWhitePatternMatchRequired(effectHandle);
        blackPatternRequired = registry.inputBlackPatternMatchRequired(effectHandle);
        smallSegmentationRequired = registry.smallSegmentationRequired(effectHandle);
        solvePnpAnglesRequired = registry.inputSolvePnpAnglesRequired(effectHandle);
        // Only an explicit dynamic count of 0 disables 3D meshes; -1 (no dynamic requirements)
        // keeps the registry value.
        face3DMeshesRequired = registry.inputFace3DMeshesRequired(effectHandle) && numFacesRequired != 0;

        this.hasTarget = hasTarget;
        notifyState();
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyState();
    }

    public void onFiguresDetected(Collection<? extends Figure<Gesture>> figures) {
        this.figures.clear();
        this.figures.addAll(figures);

        applyGesturePoints(targetGestures, figures);
        // No decisions while a recognition is running or before the host's gesture delay reaches
        // 1400 ms.
        if (recognitionPending || host.getGestureDelay() < 1400) {
            return;
        }

        if (isStopwatchVisible()) {
            // Keeps an existing confirmation only while the gesture is still YES. An unconfirmed
            // YES starts a new recognition.
            gestureConfirmed = gestureConfirmed & getGestureState() == Answers.YES;
            if (!gestureConfirmed) {
                if (getGestureState() == Answers.YES) {
                    triggerRecognition();
                }
            }
            return;
        }

        // Host not ready: a held gesture (YES) is confirmed and recognized with pending re-polls
        // cancelled. A fresh one (FIRST) pauses recognition and rechecks after 500 ms.
        if (!host.isReadyToRecord()) {
            Answers state = getGestureState();
            if (state == Answers.YES) {
                gestureConfirmed = true;
                setActive(false);
                handler.removeCallbacksAndMessages(null);
                triggerRecognition();
            }else if (state == Answers.FIRST) {
                setActive(false);
                handler.postDelayed(this::resumeRecognition, 500);
            }

        } else if (host.isReadyToRecord()) {
            // Host ready: any sighting more than 300 ms after start triggers recognition if
            // allowed. Otherwise an unconfirmed YES still triggers it, and a lost gesture (NO)
            // clears the confirmation.
            if (canRecognize() && host.getTimeSinceStart() > 300 && getGestureState() != Answers.NO) {
                setActive(false);
                triggerRecognition();

            }else {
                Answers answer = getGestureState();
                if (!gestureConfirmed && answer == Answers.YES) {
                    triggerRecognition();
                }else if (answer == Answers.NO) {
                    gestureConfirmed = false;
                    if (!gesturesRequired) {
                        setActive(true);
                    }
                }
            }
        }

    }

    public final boolean isStopwatchVisible() {
        // The stopwatch's visibility decides which branch onFiguresDetected and
        // onRecognitionAccepted take.
        return stopwatch.getVisibility() == View.VISIBLE;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        recognitionView.setRecognitionListener(null);
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        notifyState();
    }

    public final void startGesture() {
        // Only the last-seen time is stamped; first-seen is left as it was.
        gestureTimes[0] = System.currentTimeMillis();
        stopwatch.start();
    }

    @Override
    public void onRecognitionAccepted() {
        recognitionPending = false;

        // With the stopwatch visible, acceptance stops it; with the host ready, acceptance is
        // passed to the host. Otherwise the gesture is confirmed, recognition paused and the
        // stopwatch started.
        if (isStopwatchVisible()) {
            setActive(true);
            showStopwatch();

        } else if (host.isReadyToRecord()) {
            host.onGestureAccepted();
            setActive(true);

        } else {
            gestureConfirmed = true;
            setActive(false);
            startGesture();
        }
    }

    @Override
    public void onRecognitionDismissed() {
        recognitionPending = false;
    }

    public final void triggerRecognition() {
        // Set before starting so frames arriving meanwhile skip the decision logic in
        // onFiguresDetected.
        recognitionPending = true;
        recognitionView.startRecognition();
    }

    public final void showStopwatch() {
        // Only stops the stopwatch.
        stopwatch.stop();
    }

    public boolean getNeedsProcessing() {
        return needsProcessing;
    }

    /**
     * Clears the confirmation. Recognition is reactivated only when the effect does not itself
     * require gestures.
     */
    public final void resetGesture() {
        gestureConfirmed = false;
        if (!gesturesRequired) {
            setActive(true);
        }
    }

    public void setRecognitionsShown(boolean shown, boolean triggerThumbnail) {
        // Acts only on a change. Hiding hides and clears the recognitions, while showing sets
        // their visibility from triggerThumbnail.
        if (hasTarget != shown) {
            hasTarget = shown;
            if (!hasTarget) {
                recognitionView.setRecognitionsVisibility(false);
                recognitionView.clearRecognitions();

            } else {
                recognitionView.setRecognitionsVisibility(triggerThumbnail);
            }

            notifyState();
        }
    }
}
