package xsna

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.vk.dto.common.id.UserId
import com.vk.newsfeed.impl.views.header.HeaderPhotoView

/**
 * The author's picture in a post's header: it shows the photo of the [Model] it is bound to (the
 * empty placeholder while there is none) and hands a tap on it to its photo click listener.
 */
interface PostHeaderAvatarView {
    val view: View

    fun setPlaceholder(drawable: Drawable?, type: ImageView.ScaleType?)

    fun setEmptyImagePlaceholder(resId: Int)

    fun setPhotoClickListener(callback: HeaderPhotoView.PhotoClickListener?)

    fun bind(l: Model?)

    /** The post's author ([ownerId]: a user, or a community below 0) and the url of its photo. */
    class Model(val ownerId: UserId, val photoUrl: String?)
}
