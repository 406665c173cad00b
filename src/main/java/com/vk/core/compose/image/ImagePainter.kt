/*
 * Turns an image url into a Compose painter backed by the app's image loader. A cached bitmap is
 * shown at once; otherwise a transparent painter stays until the loaded bitmap replaces it.
 */
package com.vk.core.compose.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import com.vk.imageloader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The picture at [url], loaded in the background: nothing is drawn until it has loaded, or when it
 * can't be.
 */
@Composable
fun rememberImagePainter(url: String): Painter {
    // Keyed by url, so a new url starts again from the cache or from transparent.
    var painter: Painter by remember(url) {
        mutableStateOf(ImageLoader.getCached(url)?.let { BitmapPainter(it.asImageBitmap()) } ?: ColorPainter(Color.Transparent))
    }
    // Also keyed by url: a new url disposes the old load first, so a late bitmap for the old url
    // is not shown.
    DisposableEffect(url) {
        // Loads even on a cache hit, on the io scheduler, and writes the state on the main thread.
        val loading = ImageLoader.loadBitmap(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ painter = BitmapPainter(it.asImageBitmap()) }, {})
        // Leaving composition cancels the load.
        onDispose { loading.dispose() }
    }
    return painter
}
