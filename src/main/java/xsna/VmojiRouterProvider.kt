package xsna

import android.content.Context
import com.vk.dto.stickers.VmojiAvatar
import com.vk.vmoji.character.VmojiCharacterScreen

/** Opens the vmoji screens: a section by its name, with the launch parameters built by VmojiUrlBuilder. */
interface VmojiRouter {
    fun open(context: Context, section: String, params: String? = null)

    /** The screen of the user's vmoji character. */
    fun openAvatar(context: Context, avatar: VmojiAvatar) = VmojiCharacterScreen(context, avatar).show()
}

object VmojiRouterProvider {

    @Volatile
    private var router: VmojiRouter? = null

    @JvmStatic
    fun set(router: VmojiRouter) {
        this.router = router
    }

    @JvmStatic
    fun get(): VmojiRouter = router ?: throw IllegalStateException("VmojiRouter is not set")
}
