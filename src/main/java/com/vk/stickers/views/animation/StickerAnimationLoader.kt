package com.vk.stickers.views.animation

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import io.reactivex.Observable
import java.io.IOException
import java.net.URL

/**
 * Loads a sticker's Lottie animation from its address and parses it (Lottie caches it by address).
 */
object StickerAnimationLoader {

    fun load(url: String, packId: String?): Observable<LottieComposition> = Observable.fromCallable {
        val json = URL(url).openStream().use { it.readBytes().toString(Charsets.UTF_8) }
        val result = LottieCompositionFactory.fromJsonStringSync(json, url)
        result.value ?: throw (result.exception ?: IOException("bad animation of sticker pack $packId: $url"))
    }
}
