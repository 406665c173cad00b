package com.vk.dto.common

/**
 * The keys of a video's file urls, as the API names them.
 */
object VideoUrl {
    const val URL_240 = "mp4_240"
    const val URL_360 = "mp4_360"
    const val URL_480 = "mp4_480"
    const val URL_720 = "mp4_720"
    const val URL_1080 = "mp4_1080"
    const val HLS_URL = "hls"
}
