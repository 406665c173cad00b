package com.vk.ecomm.common.communities.servicerating.presentation.benefits

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.request.ImageRequest
import com.vk.imageloader.controller.ControllerFactory
import com.vk.imageloader.view.VKImageView

/**
 * Shows the picture at [url] through Fresco's pipeline; an empty url clears the view.
 */
internal fun VKImageView.load(url: String?) {
    if (url.isNullOrEmpty()) {
        setImageDrawable(null)
        return
    }
    ControllerFactory.newControllerBuilder() // starts Fresco as the app's image views do
    val view = this
    Fresco.getImagePipeline()
        .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null)
        .subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The pipeline recycles its bitmap after this call, so the view keeps a copy.
                bitmap?.let { view.setImageBitmap(it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)) }
            }

            override fun onFailureImpl(dataSource: DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                view.setImageDrawable(null)
            }
        }, UiThreadImmediateExecutorService.getInstance())
}
