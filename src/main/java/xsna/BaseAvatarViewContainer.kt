package xsna

import android.content.Context
import android.util.AttributeSet
import common.DelegatingViewContainer

/**
 * A message's avatar container: the framed implementation is made by createAvatarViewDelegate,
 * chosen as DelegatingViewContainer chooses its frame.
 */
abstract class BaseAvatarViewContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : DelegatingViewContainer<T>(context, attrs, defStyleAttr) {

    abstract fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    final override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T =
        createAvatarViewDelegate(context, attrs, defStyleAttr)
}
