package marketlinks

import android.content.Context
import android.content.Intent

/** Shares the market's links. */
object MarketSharing {
    /** Shares the link of the album [albumId] of [ownerId]'s market. */
    @JvmStatic
    fun shareAlbum(context: Context, ownerId: Long, albumId: Int?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://vk.com/market$ownerId?section=album_$albumId")
        context.startActivity(Intent.createChooser(intent, null))
    }
}
