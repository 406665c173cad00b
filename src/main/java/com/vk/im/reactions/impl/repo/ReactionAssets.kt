package com.vk.im.reactions.impl.repo

import android.content.Context
import com.vk.log.L
import com.vk.media.qrcode.core.ui.SvgDrawable
import common.NameFormatter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

/** The reactions' images, loaded from the addresses the reactions' catalog ([nameFormatter]) gives. */
class ReactionAssets(private val nameFormatter: NameFormatter) {

    /**
     * A drawable of the reaction [size] pixels square, which draws nothing until its still image
     * has loaded; then it shows it and [onLoaded] is told. A reaction without a picture stays empty.
     */
    fun loadAsset(context: Context, reactionId: Int, size: Int, onLoaded: () -> Unit): ReactionAssetDrawable {
        val drawable = ReactionAssetDrawable(size, size)
        drawable.setBounds(0, 0, size, size)
        val url = nameFormatter.getImageUrl(reactionId, size) ?: return drawable
        Single.fromCallable { SvgDrawable(URL(url).readText(), size, size, SvgDrawable.Mode.FIT_XY) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                drawable.applyAssets(ReactionAssetsLoader.Assets(it, null, null))
                drawable.resetToStatic()
                onLoaded()
            }, { L.w(it) })
        return drawable
    }
}
