package xsna

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.vk.libvideo.R

/** The feed's "the page failed" footer: a tap loads it again. */
class FeedErrorViewFactory : FooterViewFactory {
    override fun create(context: Context, retry: () -> Unit): View = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.error)
        setOnClickListener { retry() }
    }
}
