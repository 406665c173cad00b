package xsna

import android.graphics.drawable.Drawable
import android.view.View
import com.vk.avatar.api.border.AvatarBorderType

/** An avatar among a post's likers: a round picture of a given size, with an optional border. */
interface LikesAvatarView {
    /** Loads the picture at [url] in the [borderType] shape; [placeholder], when given, shows until it arrives. */
    fun load(url: String?, borderType: AvatarBorderType?, options: AvatarOptions?, placeholder: Drawable?)

    var borderParams: AvatarBorderParams?

    var roundAvatarSize: Int

    val view: View
}
