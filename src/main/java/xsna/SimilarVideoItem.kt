package xsna

import com.vk.dto.common.VideoFile

/** A video of the list of those like the one watched. */
class SimilarVideoItem(val video: VideoFile)
