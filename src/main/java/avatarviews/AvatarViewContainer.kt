package avatarviews

import android.content.Context
import android.util.AttributeSet
import xsna.BaseAvatarViewContainer

/**
 * An avatar container whose plain and framed avatars are the same view, made by
 * [createAvatarView].
 */
abstract class AvatarViewContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : BaseAvatarViewContainer<T>(context, attrs, defStyleAttr) {

    abstract fun createAvatarView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T =
        createAvatarView(context, attrs, defStyleAttr)

    override fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T =
        createAvatarView(context, attrs, defStyleAttr)
}
