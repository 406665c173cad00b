/*
 * Shows a cover image that fills the frame, with a centred spinner over it that starts hidden; the
 * three CoverView callbacks switch between them. showProgress only reveals the spinner and leaves
 * the image as it was, so an earlier picture stays visible under it until showContent or showError
 * hides the spinner.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.vk.imageloader.view.VKImageView
import common.CoverView
import xsna.ImageScaling

/** A page of the cover pager: the cover's picture, and a spinner while it loads. */
class CoverViewItem(context: Context) : FrameLayout(context), CoverView {
    val imageView = VKImageView(context).apply { setActualScaleType(ImageScaling.Type.CENTER_CROP) }
    private val progressBar = ProgressBar(context)

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        progressBar.visibility = GONE
    }

    override fun showContent() {
        progressBar.visibility = GONE
        imageView.visibility = VISIBLE
    }

    override fun showProgress() {
        progressBar.visibility = VISIBLE
    }

    override fun showError() {
        progressBar.visibility = GONE
        // INVISIBLE rather than GONE keeps the image's place in the frame; showContent makes it
        // visible again.
        imageView.visibility = INVISIBLE
    }
}
