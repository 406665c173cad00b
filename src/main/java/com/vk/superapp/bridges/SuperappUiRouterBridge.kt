package com.vk.superapp.bridges

import android.content.Context
import android.graphics.Rect
import android.widget.ImageView
import com.vk.common.ActivityTracker
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.photo.Photo
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.VkHtmlGameFragment
import xsna.ApiApplicationMapper
import imageviewer.ImageViewer
import photoviewer.PhotoViewerProvider
import xsna.AppLaunchUrls

/** Opens the screens of the mini app platform: a mini app itself and its images. */
interface SuperappUiRouterBridge {
    fun openApp(context: Context, app: WebApiApplication, urls: AppLaunchUrls)

    fun openImages(position: Int, images: List<WebImage>)

    /**
     * Opens a mini app as a web screen on its page (an HTML5 game on the game's screen), and images in the photo viewer over the
     * activity in front.
     */
    class Default : SuperappUiRouterBridge {
        override fun openApp(context: Context, app: WebApiApplication, urls: AppLaunchUrls) {
            if (app.isHtmlGame()) {
                VkHtmlGameFragment.ArgsBuilder(ApiApplicationMapper.toApiApplication(app), urls.viewUrl, null, null, null, null).open(context)
                return
            }
            VkUiFragment.AppFragmentBuilder(
                ApiApplicationMapper.toApiApplication(app), urls.viewUrl, null, null, VkUiFragment::class.java, null, false, null, null, null, null, null
            ).open(context)
        }

        override fun openImages(position: Int, images: List<WebImage>) {
            val activity = ActivityTracker.currentActivity() ?: return
            val photos = images.map { image -> Photo(Image(image.images.map { ImageSize(it.url, it.width, it.height) })) }
            PhotoViewerProvider.get().open(position, photos, activity, object : ImageViewer.Callback {
                override fun onLoadMore() {}
                override fun getTotalCount(): Int? = photos.size
                override fun getViewBounds(): Rect = Rect()
                override fun getImageView(position: Int): ImageView? = null
                override fun onPhotoShown(position: Int) {}
                override fun onDismiss() {}
            })
        }
    }
}
