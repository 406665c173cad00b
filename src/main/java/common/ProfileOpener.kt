package common

import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.im.ui.bridges.ProviderUIHolder

/**
 * Opens the page of a user (or, for a negative id, of a community).
 */
interface ProfileOpener {

    fun open(context: Context, id: UserId, options: Options)

    /** How the page is opened; [openAvatar] shows the avatar first. */
    class Options(val openAvatar: Boolean = false)
}

object ProfileOpeners {

    /** The page opens where the app's UI provider opens profiles. */
    private val default = object : ProfileOpener {
        override fun open(context: Context, id: UserId, options: ProfileOpener.Options) {
            ProviderUIHolder.get().profiles.openProfile(context, id.value.toInt())
        }
    }

    @JvmStatic
    fun get(): ProfileOpener = default
}
