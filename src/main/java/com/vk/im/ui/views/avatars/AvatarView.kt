package com.vk.im.ui.views.avatars

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.ImageView
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import common.AvatarData
import xsna.AvatarModel

/**
 * The messenger's avatar: the picture of a dialog's peer, a chat member, a contact or a message's
 * sender, loaded by its url. The name it stands for is its content description; with no picture it
 * shows the placeholder it was given, or nothing.
 */
open class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : VKImageView(context, attrs, defStyleAttr) {

    constructor(context: Context, style: Int) : this(ContextThemeWrapper(context, style))

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * A user's or group's dialog shows the picture and name that [info] holds for its id; a chat
     * has no picture of its own here and shows its title.
     */
    open fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        if (dialog == null) {
            clear()
            return
        }
        val profile = info?.findProfile(dialog.id)
        show(profile?.photo, profile?.name ?: dialog.chatSettings?.title, null)
    }

    /** A message sender's picture and name. */
    fun bind(profile: ProfilesSimpleInfo.Profile?) {
        show(profile?.photo, profile?.name, null)
    }

    open fun bind(data: AvatarData) {
        show(data.photoUrl, data.title, null)
    }

    open fun bindAvatar(model: AvatarModel) {
        bind(model)
    }

    /** The image of the list closest to the view's size, else [placeholder]. */
    open fun bindImage(list: ImageList?, placeholder: Drawable?) {
        val size = maxOf(width, height, 1)
        show(list?.findClosest(size, size)?.url, null, placeholder)
    }

    override fun clear() {
        show(null, null, null)
    }

    open fun clearAvatar() {
        clear()
    }

    private fun show(url: String?, title: String?, placeholder: Drawable?) {
        contentDescription = title
        setPlaceholder(placeholder, scaleType)
        load(url)
    }
}
