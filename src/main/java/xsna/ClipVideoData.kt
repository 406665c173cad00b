package xsna

import com.vk.dto.common.clips.ClipItemFilterType
import com.vk.dto.common.clips.DeepfakeInfo
import java.io.File

/**
 * One fragment of a clip: its video [file] ([originalDurationMs] long), the part of the file the
 * fragment holds ([fragmentStartMs] to [fragmentEndMs], after splits) and the part of it that
 * plays ([startMs] to [endMs], after a trim), all in ms of the file; an end of 0 is the file's end.
 * [reversedFile] is the same video the other way round, once made.
 */
data class ClipVideoData(
    var file: File,
    val originalDurationMs: Long,
    var startMs: Long = 0L,
    var endMs: Long = originalDurationMs,
    var fragmentStartMs: Long = 0L,
    var fragmentEndMs: Long = originalDurationMs,
    var filter: ClipItemFilterType = ClipItemFilterType.NONE,
    var reversedFile: File? = null,
    val deepfakeInfo: DeepfakeInfo? = null
) {
    /** How long the fragment plays. */
    val durationMs: Int
        get() = ((if (endMs > 0L) endMs else originalDurationMs) - startMs).toInt()
}
