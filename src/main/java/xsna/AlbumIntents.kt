package xsna

import android.content.Intent
import com.vk.dto.common.VideoAlbum

/** The video album that a broadcast of the album screens carries under "album". */
object AlbumIntents {
    @JvmStatic
    fun getAlbum(intent: Intent): VideoAlbum? = intent.getParcelableExtra("album")
}
