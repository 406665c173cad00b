/*
 * Share screen built on ImActivity that turns sharing on and uses a ShareDelegate as its
 * navigation delegate. It keeps the most recent launch intent in lastIntent. startShare opens it
 * with an ACTION_SEND intent whose args bundle carries text, type and attachments. finish plays a
 * slide-down exit.
 */
package com.vk.im.ui.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.vk.im.R
import com.vk.im.ui.ImActivity
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.SectionResolver

class ImShareActivity : ImActivity() {
    /**
     * Latest intent from onCreate or onNewIntent; it is lateinit, so reading it before onCreate
     * throws.
     */
    lateinit var lastIntent: Intent

    override val isShareEnabled = true

    override fun buildNavigationDelegate(activity: ImNavigationDelegateActivity): SectionResolver {
        return createShareDelegate(activity)
    }

        fun createShareDelegate(act: ImNavigationDelegateActivity): ShareDelegate {
            return ShareDelegate(this, isShareEnabled)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so lastIntent is already set if base-class creation code
        // reads it.
        lastIntent = intent
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        lastIntent = intent
        super.onNewIntent(intent)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish: no enter animation, and a slide-down exit animation for this
        // screen.
        overridePendingTransition(0, R.anim.vkme_enter_slide_down);
    }

    companion object {
        fun startShare(activity: Activity, text: String? = null, attaches: List<Parcelable> = emptyList()) {
            val intent = Intent(activity, ImShareActivity::class.java)
                .setAction(Intent.ACTION_SEND)
            val args = Bundle()
            // Null text is stored as an empty string; attachments default to an empty array.
            args.putString(NavigatorKeys.TEXT, text.orEmpty())
            args.putString(NavigatorKeys.TYPE, "share")
            args.putParcelableArray(NavigatorKeys.ATTACHES, attaches.toTypedArray())
            intent.putExtra(NavigatorKeys.ARGS, args)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
