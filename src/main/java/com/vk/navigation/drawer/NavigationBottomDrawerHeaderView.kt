package com.vk.navigation.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * The side drawer's profile header: the avatar, the name, the subtitle (short address or the prompt
 * to choose one) and the image status.
 */
class NavigationBottomDrawerHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val avatar: VKImageView
    private val name: TextView
    private val subtitle: TextView
    private val imageStatus: VKImageView
    private var heightSubtraction = 0

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.drawer_header, this, true)
        val avatarSlot = findViewById<ImageView>(R.id.drawer_header_avatar)
        avatar = replaceWithImageView(avatarSlot)
        name = findViewById(R.id.drawer_header_name)
        subtitle = findViewById(R.id.drawer_header_subtitle)
        imageStatus = replaceWithImageView(findViewById(R.id.drawer_header_image_status))
    }

    /** An image view that loads addresses, in the place and with the params of [slot]. */
    private fun replaceWithImageView(slot: ImageView): VKImageView {
        val view = VKImageView(context)
        view.id = slot.id
        view.visibility = slot.visibility
        val index = indexOfChild(slot)
        removeViewAt(index)
        addView(view, index, slot.layoutParams)
        return view
    }

    /** The header is drawn [subtraction] pixels lower than it measures. */
    fun setHeightSubtraction(subtraction: Int) {
        heightSubtraction = subtraction
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (heightSubtraction > 0) {
            setMeasuredDimension(measuredWidth, maxOf(0, measuredHeight - heightSubtraction))
        }
    }

    fun setAvatarUrl(url: String?) {
        avatar.load(url)
    }

    fun setName(firstName: String?, lastName: String?) {
        name.text = listOfNotNull(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
    }

    fun getName(): CharSequence = name.text

    /** A subtitle with a link (the address prompt) takes taps on the link. */
    fun setSubtitle(text: CharSequence) {
        subtitle.text = text
        subtitle.movementMethod = if (text is android.text.Spanned) android.text.method.LinkMovementMethod.getInstance() else null
    }

    fun getSubtitle(): CharSequence = subtitle.text

    fun setSubtitleIsImportantForAccessibility(important: Boolean) {
        subtitle.importantForAccessibility =
            if (important) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setOnSubtitleClickListener(listener: View.OnClickListener?) {
        subtitle.setOnClickListener(listener)
        subtitle.isClickable = listener != null
    }

    fun setOnSubtitleLongClickListener(listener: View.OnLongClickListener?) {
        subtitle.setOnLongClickListener(listener)
        subtitle.isLongClickable = listener != null
    }

    /** Opens [callback]'s menu over the subtitle; null when the window shows none. */
    fun showSubtitleMenu(callback: ActionMode.Callback): ActionMode? =
        subtitle.startActionMode(callback, ActionMode.TYPE_FLOATING)

    /** The image status shows only with an address. */
    fun setImageStatusUrl(url: String?) {
        imageStatus.visibility = if (url == null) View.GONE else View.VISIBLE
        imageStatus.load(url)
    }

    fun setImageStatusContentDescription(description: String?) {
        imageStatus.contentDescription = description
    }

    fun setOnImageStatusClickListener(listener: View.OnClickListener?) {
        imageStatus.setOnClickListener(listener)
    }
}
