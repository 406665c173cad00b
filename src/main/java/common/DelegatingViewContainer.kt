package common

import android.content.Context
import android.util.AttributeSet
import com.vk.toggle.FeaturesHelper
import xsna.DelegateViewContainer

/**
 * A messenger avatar that holds one of its two implementations: the one made by createDelegate,
 * or the framed one of a fixed size made by createFrameDelegate while the framed avatar toggle
 * (the same one that frames the avatar preview) is on. Subclasses forward their calls to
 * [delegate].
 */
abstract class DelegatingViewContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : DelegateViewContainer<T>(context, attrs, defStyleAttr) {

    abstract fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    abstract fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    override fun isPrimaryDelegateEnabled(): Boolean = !FeaturesHelper.isAvatarPreviewToggleEnabled()

    override fun createPrimaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createDelegate(context, attributeSet, defStyleAttr)

    override fun createSecondaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createFrameDelegate(context, attributeSet, defStyleAttr)
}
