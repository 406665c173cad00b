/*
 * Scans the device's regular codec list for an HEVC entry of the requested kind, encoder or
 * decoder. A runtime failure while querying counts as no support.
 */
package com.vk.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Which codecs the device offers.
 */
public final class CodecSupport {
    private static final String MIME_HEVC = "video/hevc";

    private CodecSupport() {
    }

    /**
     * Whether an HEVC encoder (or, with encoder false, a decoder) is present.
     */
    public static boolean isHevcAvailable(boolean encoder) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    // MIME types are compared without regard to case.
                    if (MIME_HEVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
