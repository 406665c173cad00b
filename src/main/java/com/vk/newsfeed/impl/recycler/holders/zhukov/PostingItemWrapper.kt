/*
 * Measures a posting item frame: before each pass it tells its image, looked up by id until found
 * and then cached, to wrap its content only when this frame is its parent's sole child.
 */
package com.vk.newsfeed.impl.recycler.holders.zhukov

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.newsfeed.impl.views.FixedSizeFrescoImageView
import com.vk.im.R

class PostingItemWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var imageView: FixedSizeFrescoImageView? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (imageView == null) {
            // Without a child of this id, the image stays null and no wrap setting is made.
            imageView = findViewById<FixedSizeFrescoImageView>(R.id.postingImage)
        }
        val parent = getParent() as? ViewGroup
        // The image wraps its content only when it is the parent's single child
        imageView?.setWrapContent(parent?.getChildCount() == 1)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
