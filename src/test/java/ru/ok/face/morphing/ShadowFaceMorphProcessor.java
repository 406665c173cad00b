package ru.ok.face.morphing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import ru.ok.face.entity.MorphResult;

/**
 * Stand-in for the face morphing native library (native-morphing-lib) behind the native methods of
 * FaceMorphProcessor and MorphResult, for tests: loadModels keeps the models, initFaceReenact keeps
 * the source face once the models are loaded, processFrameFaceReenact makes a result of the frame
 * and returns its handle (0 while no models or source are held), freeFaceReenact drops the source;
 * a result's handle is cloned, inherited and released by MorphResult. It records what it is told.
 * Use with {@code @Config(instrumentedPackages = "ru.ok.face", shadows =
 * {ShadowFaceMorphProcessor.class, ShadowFaceMorphProcessor.Result.class})}.
 */
@Implements(FaceMorphProcessor.class)
public class ShadowFaceMorphProcessor {

    public static final List<String> calls = new ArrayList<>();
    private static final Map<String, byte[]> models = new HashMap<>();
    private static final Map<Long, byte[]> results = new HashMap<>();
    private static byte[] source;
    private static long lastHandle;

    @Resetter
    public static void reset() {
        calls.clear();
        models.clear();
        results.clear();
        source = null;
        lastHandle = 0;
    }

    /** Whether the result of {@code handle} is held (made and not released). */
    public static boolean holds(long handle) {
        return results.containsKey(handle);
    }

    @Implementation
    protected static void loadModels(byte[] bTeethColor, byte[] bTeethColorMask, int teethWidth, int teethHeight,
            byte[] bFaceColorMask, byte[] bFaceColorFillMask, int width, int height,
            byte[] bFaceModel, byte[] bFrontalFaceDetector, byte[] bKeypoints, byte[] bMouthModel,
            byte[] bTruncateModel, byte[] bValidatorModel, byte[] bWeightOCModel, byte[] bWeightNNValidatorSmallAugModel) {
        calls.add("loadModels");
        models.put("teethColor", bTeethColor);
        models.put("teethColorMask", bTeethColorMask);
        models.put("faceColorMask", bFaceColorMask);
        models.put("faceColorFillMask", bFaceColorFillMask);
        models.put("faceModel", bFaceModel);
        models.put("frontalFaceDetector", bFrontalFaceDetector);
        models.put("keypoints", bKeypoints);
        models.put("mouthModel", bMouthModel);
        models.put("truncateModel", bTruncateModel);
        models.put("validatorModel", bValidatorModel);
        models.put("weightOCModel", bWeightOCModel);
        models.put("weightNNValidatorSmallAugModel", bWeightNNValidatorSmallAugModel);
    }

    @Implementation
    protected static void resetOpenGL() {
        calls.add("resetOpenGL");
    }

    @Implementation
    protected static boolean initFaceReenact(byte[] image, int width, int height, int numFaces, boolean visualize, boolean useColorCorrection) {
        calls.add("init " + width + "x" + height);
        if (models.isEmpty() || image == null) return false;
        source = image.clone();
        return true;
    }

    @Implementation
    protected static long processFrameFaceReenact(byte[] image, int width, int height, int numFaces, float[] src) {
        calls.add("process " + width + "x" + height);
        if (models.isEmpty() || source == null) return 0;
        results.put(++lastHandle, image.clone());
        return lastHandle;
    }

    @Implementation
    protected static void freeFaceReenact() {
        calls.add("free");
        source = null;
    }

    @Implements(MorphResult.class)
    public static class Result {

        @Implementation
        protected static long cloneResult(long instance) {
            byte[] result = results.get(instance);
            if (result == null) return 0;
            results.put(++lastHandle, result.clone());
            return lastHandle;
        }

        @Implementation
        protected static void inheritResult(long instance, long instanceTo) {
            byte[] result = results.get(instance);
            if (result != null && results.containsKey(instanceTo)) results.put(instanceTo, result.clone());
        }

        @Implementation
        protected static void releaseResult(long instance) {
            results.remove(instance);
        }
    }
}
