package xsna;

import com.vk.core.files.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Crops a clip's frames to the crop factor's window. Stand-in: the frames are cropped by the GL
 * renderer, which is not rebuilt, so a clip whose crop factor is above 1 fails here; one at 1 or
 * below needs no crop and is copied as it is.
 */
public final class VideoCropper {
    private VideoCropper() {
    }

    public static void crop(File input, File output, float cropFactor, float cropOffset) throws IOException {
        if (cropFactor > 1) {
            throw new UnsupportedOperationException("cropping needs the GL renderer: factor " + cropFactor + ", offset " + cropOffset);
        }
        FileUtils.copy(input, output);
    }
}
