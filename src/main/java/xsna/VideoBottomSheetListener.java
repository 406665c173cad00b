package xsna;

import com.vk.dto.common.VideoFile;
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions;

/** Told what a video's actions sheet did to the video, or that it failed (the sheet shows the error). */
public interface VideoBottomSheetListener {
    void onSideEffect(VideoBottomSheetSideEffectOptions options, VideoFile video);

    default void onSideEffectError(VideoBottomSheetSideEffectOptions options, VideoFile video, Throwable error) {
    }

    default void onSideEffectFailed(VideoBottomSheetSideEffectOptions options, VideoFile video, Throwable error) {
        onSideEffectError(options, video, error);
    }
}
