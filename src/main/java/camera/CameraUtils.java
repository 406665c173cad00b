package camera;

import androidx.core.util.Pair;

import com.vk.core.files.FileUtils;

import java.io.File;

/** Where the system camera writes what it records, and the request code its answer comes back under. */
public final class CameraUtils {
    public static final int REQUEST_VIDEO = 12;
    public static final int REQUEST_VIDEO_SYSTEM = 13;

    private CameraUtils() {
    }

    public static Pair<Integer, File> createVideoOutput(boolean systemCamera) {
        File file = FileUtils.createVideoFile();
        FileUtils.prepareFile(file);
        return new Pair<>(systemCamera ? REQUEST_VIDEO_SYSTEM : REQUEST_VIDEO, file);
    }
}
