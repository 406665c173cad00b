/*
 * Drives a native face reenactment pipeline. The constructor decodes four image masks from a
 * name-to-bytes map, flattens their pixels, and passes them with the raw model blobs from the same
 * map to the native loader. setSourceImage clears native state and, given a bitmap, initialises
 * reenactment from its pixels. run flattens each target frame and wraps the returned native handle
 * in a MorphResult. release frees the reenactment state. The native library is loaded once, when
 * the class loads.
 */
package ru.ok.face.morphing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.util.Map;

import ru.ok.face.entity.MorphResult;

public class FaceMorphProcessor {

    private native static void loadModels(byte[] bTeethColor, byte[] bTeethColorMask, int teethWidth, int teethHeight,
            byte[] bFaceColorMask, byte[] bFaceColorFillMask, int width, int height,
            byte[] bFaceModel, byte[] bFrontalFaceDetector, byte[] bKeypoints, byte[] bMouthModel,
            byte[] bTruncateModel, byte[] bValidatorModel, byte[] bWeightOCModel, byte[] bWeightNNValidatorSmallAugModel);

    private native static void resetOpenGL();

    private native static boolean initFaceReenact(byte[] image, int width, int height, int numFaces, boolean visualize, boolean useColorCorrection);
    private native static long processFrameFaceReenact(byte[] image, int width, int height, int numFaces, float[] src);
    private native static void freeFaceReenact();

    static {
        System.loadLibrary("native-morphing-lib");
    }

    public FaceMorphProcessor(Map<String, byte[]> data) {

        // A missing key yields null, and decodeFromBytes then throws on bytes.length.
        Bitmap bTexteethColor = decodeFromBytes(data.get("TeethColor.jpg"));
        Bitmap bTexteethColorMask = decodeFromBytes(data.get("TeethColor_mask.png"));
        Bitmap bFaceColorMask = decodeFromBytes(data.get("FaceColor_mask.png"));
        Bitmap bFaceColorFillMask = decodeFromBytes(data.get("FaceColor_fill_mask.png"));

        byte[] dataTeethColor = convertToByteArray(bTexteethColor);
        byte[] dataTexteethColorMask = convertToByteArray(bTexteethColorMask);
        byte[] dataFaceColorMask = convertToByteArray(bFaceColorMask);
        byte[] dataFaceColorFillMask = convertToByteArray(bFaceColorFillMask);

        // Only the first bitmap of each pair supplies dimensions; the teeth mask and face fill
        // mask pass no sizes of their own.
        loadModels(dataTeethColor, dataTexteethColorMask, bTexteethColor.getHeight(), bTexteethColor.getWidth(),
                dataFaceColorMask, dataFaceColorFillMask, bFaceColorMask.getHeight(), bFaceColorMask.getWidth(),
                data.get("facemodel.bin"), data.get("frontal_face_detector_pack.bin"), data.get("keypoints.json"),
                data.get("mouthmodel.bin"), data.get("truncate_mix_light_12_600_5_MU_01_perturb20_candid200_npix_1000_PCAcasc_quant_40.dat"),
                data.get("validator.bin"), data.get("weight_nn_open_close_eyes_18_5.bin"), data.get("weight_nn_validator_small_aug_30_1.bin")
        );
    }

    /**
     * Copies pixels in the bitmap's own config layout; for ARGB_8888 a 100x50 image gives 20000
     * bytes. The rewind is needed because copyPixelsToBuffer advances the buffer position.
     */
    public static byte[] convertToByteArray(Bitmap b) {
        int bytesCount = b.getByteCount();

        ByteBuffer buffer = ByteBuffer.allocate(bytesCount);
        byte[] data = new byte[bytesCount];
        b.copyPixelsToBuffer(buffer);
        buffer.rewind();
        buffer.get(data);

        return data;
    }

    private Bitmap decodeFromBytes(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setSourceImage(Bitmap bitmap, int numFaces) {
        // Native state is freed and the GL state reset before the null check, so passing null just
        // clears the current source.
        freeFaceReenact();
        resetOpenGL();

        if (bitmap == null) {
            return;
        }

        byte[] source = convertToByteArray(bitmap);
        initFaceReenact(source, bitmap.getHeight(), bitmap.getWidth(), numFaces, false, true);
    }

    public MorphResult run(Bitmap dstBitmap, float[] faceRects) {
        byte[] target = convertToByteArray(dstBitmap);
        // The face count goes in as 0, and the rectangles array is handed over unchanged. The
        // returned handle belongs to the new MorphResult and is freed only through its release.
        return new MorphResult(processFrameFaceReenact(target, dstBitmap.getHeight(), dstBitmap.getWidth(), 0, faceRects));
    }

    /**
     * Frees only the reenactment state; the models loaded in the constructor are not touched here.
     */
    public void release() {
        freeFaceReenact();
    }
}
