/*
 * Shows one user notification as a horizontal banner with an image, title, subtitle, close icon
 * and action button. Assigning notification fills or clears the views. The close icon and the
 * action button both go through sendUserAction, which sends a DismissNotificationRequest. When
 * that request emits, HideActionConsumer passes the notification that was shown to onHideCallback.
 * The child views are looked up once in init.
 */
package com.vk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.common.links.LinkHandler
import com.vk.core.extensions.wrapProgress
import com.vk.core.util.Screen
import com.vk.extensions.findView
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.clear
import com.vk.imageloader.view.load
import com.syvitix.android.api.apps.DismissNotificationRequest
import com.syvitix.android.data.UserNotification

class ActionUserNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var imageView: VKImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var closeView: View? = null
    private var actionButton: TextView? = null

    var notification: UserNotification? = null
        set(notification) {
            // Assigning an equal notification skips rebinding, so the image is not loaded again.
            if (notification == field) {
                return
            }
            field = notification
            if (notification == null) {
                imageView?.clear()
                titleView?.text = ""
                subtitleView?.text = ""
            } else {
                // The image variant is chosen with the size given by Screen.dp(64), and its url
                // may be null.
                imageView?.load(notification.getImage(Screen.dp(64))?.url)
                titleView?.text = notification.title
                subtitleView?.text = notification.subtitle
                actionButton?.text = notification.buttonText
            }
        }

    /**
     * HideActionConsumer calls this after the request completes, with the notification captured
     * when the request was sent.
     */
    var onHideCallback: ((UserNotification) -> Unit)? = null

    private fun sendUserAction(dismiss: Boolean) {
        // Captures the current value so the request and the consumer refer to the same
        // notification even if the property changes meanwhile.
        val notification = notification
        if (notification != null) {
            // dismiss is false when sent from the close icon and true when sent after the action
            // link.
            DismissNotificationRequest(dismiss, notification.id).toUiObservable().wrapProgress(context).subscribe(HideActionConsumer(notification, this, dismiss))
        }
    }

    init {
        setBackgroundResource(R.color.background_blue)
        orientation = LinearLayout.HORIZONTAL

        LayoutInflater.from(context).inflate(R.layout.view_user_action_notification, this)

        imageView = findView(R.id.iv_image)
        titleView = findView(R.id.tv_title)
        subtitleView = findView(R.id.tv_subtitle)
        closeView = findView(R.id.iv_close) { sendUserAction(false) }

        actionButton = findView(R.id.notification_action_btn) {
            notification?.let {
                if (it.link != null) {
                    LinkHandler.open(context, it.link)
                    // The request goes out 150 ms after the link is handed to LinkHandler. Tapping
                    // a notification without a link does nothing.
                    postDelayed({ sendUserAction(true) }, 150)
                }
            }
        }
    }
}
