/*
 * Shows one user notification as a horizontal banner with an image, a title and a subtitle, and
 * binds those views whenever `notification` is assigned. Tapping the banner opens the
 * notification's link. The close control sends a dismiss request to the server, and only on
 * success hands the notification to `onHideCallback`, so the host decides how to hide the banner.
 */
package com.vk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.common.links.LinkHandler
import com.vk.core.extensions.observeUi
import com.vk.core.util.Screen
import com.vk.extensions.findView
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.clear
import com.vk.imageloader.view.load
import com.syvitix.android.api.apps.DismissNotificationRequest
import com.syvitix.android.data.UserNotification

class UserNotificationView : LinearLayout, View.OnClickListener {

    private var imageView: VKImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var closeView: View? = null

    /**
     * Runs on the UI thread after a successful dismiss, with the notification that was current
     * when close was tapped; it is not called when the request fails.
     */
    var onHideCallback: ((UserNotification) -> Unit)? = null

    var notification: UserNotification? = null
        set(value) {
            // Assigning a value that is equal to the current one skips rebinding, so the image is
            // not reloaded.
            if (value == field) return

            field = value

            // Null clears the image and both texts, so the banner can be reused without showing
            // stale content.
            if (value == null) {
                imageView?.clear()
                titleView?.text = ""
                subtitleView?.text = ""
            } else {
                // Requests the image variant that suits a 64dp size; if none is found, `load`
                // receives a null URL.
                val imageSize = value.getImage(Screen.dp(64))?.url
                imageView?.load(imageSize)
                titleView?.text = value.title
                subtitleView?.text = value.subtitle
            }
        }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for each constructor, so every instance inflates its children and sets the click
     * listener here.
     */
    init {
        setBackgroundResource(R.color.background_blue)
        orientation = HORIZONTAL
        setOnClickListener(this)

        LayoutInflater.from(context).inflate(R.layout.view_user_notification, this)
        imageView = findView(R.id.iv_image)
        titleView = findView(R.id.tv_title)
        subtitleView = findView(R.id.tv_subtitle)
        closeView = findView(R.id.iv_close) {
            // Captures the notification at tap time, so the callback reports that notification
            // even if a different one is assigned while the request is running.
            notification?.let { notification ->
                DismissNotificationRequest(false, notification.id).toObservable()
                        .observeUi(context)
                        .subscribe({
                            onHideCallback?.invoke(notification)
                        }, {
                            // errors are ignored
                        })
            }
        }
    }

    override fun onClick(v: View?) {
        // Without a notification or a link, the tap does nothing.
        notification?.link?.let {
            LinkHandler.open(context, it)
        }
    }
}
