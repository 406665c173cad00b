package videoactions

import com.vk.dto.common.VideoFile

/** Something done to [video] elsewhere (removed, edited). */
class VideoAction(val video: VideoFile)
