package xsna

import android.content.Context
import android.view.View
import android.widget.ProgressBar

/** The feed's "loading the next page" footer: a spinner. */
class FeedLoadingViewFactory : FooterViewFactory {
    override fun create(context: Context, retry: () -> Unit): View = ProgressBar(context)
}
