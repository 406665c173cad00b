/*
 * Binds an artist block to the banner layout. The name goes through the music binder and the
 * button toggles playback. The photo is fetched on a plain background thread, copied into a
 * mutable bitmap, run through the postprocessor and posted back to the main thread.
 */
package com.vk.catalog2.core.holders.music.artist

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockMusicArtist
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.music.binders.MusicBinderImpl
import com.vk.music.player.PlayerModel
import java.net.URL

/**
 * The banner of an artist's catalog: the artist's name, and the photo as [postprocessor] makes it;
 * its button plays or pauses the player.
 */
class ArtistBannerHolder(
    private val postprocessor: BasePostprocessor,
    private val player: PlayerModel?,
    private val binder: MusicBinderImpl,
) : CatalogHolder(R.layout.catalog_artist_banner) {

    override fun bindBlock(block: UIBlock) {
        val artist = (block as? UIBlockMusicArtist)?.artist ?: return
        title?.let { binder.bindArtist(it, artist) }
        show(action, itemView?.context?.getString(R.string.catalog_artist_play))
        action?.setOnClickListener { player?.togglePlayPause() }
        // Picks the photo by the screen width in pixels, using 0 when no resources are available.
        // With no photo or no url, the image keeps what it showed before.
        val url = artist.photo?.getImageByWidth(itemView?.resources?.displayMetrics?.widthPixels ?: 0)?.url ?: return
        val view = image ?: return
        // The url is stored as the view's tag. If a result arrives after the row was rebound to
        // another artist, the tag check drops it.
        view.tag = url
        Thread {
            // A failed download or decode gives null, and the image is then left unchanged.
            val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                ?.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
                ?.also { postprocessor.process(it) }
            Handler(Looper.getMainLooper()).post { if (view.tag == url && bitmap != null) view.setImageBitmap(bitmap) }
        }.start()
    }
}
