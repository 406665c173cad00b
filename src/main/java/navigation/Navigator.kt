package navigation

import android.content.Context
import com.vk.bridges.BridgeHub

/**
 * Opens the app's screens on behalf of views that hold no fragment of their own.
 */
class Navigator private constructor() {
    fun openPlayer(context: Context) = BridgeHub.music.openPlayer(context)

    companion object {
        private val instance = Navigator()

        fun instance(): Navigator = instance
    }
}
