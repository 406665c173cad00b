package htmlgame

import com.vk.superapp.api.dto.app.WebApiApplication
import gamesbridge.GameCallbacks
import gamesbridge.RequestBoxHost
import webbridge.BrowserBridge

/** The screen of an HTML5 game: it hears the game's calls and answers them. */
interface HtmlGameView : GameCallbacks, RequestBoxHost, BrowserBridge.Listener {

    interface Presenter {
        /** The game's page is ready. */
        fun onReady()

        fun appOrNull(): WebApiApplication?

        /** Whether the page the game is on now is on a trusted host. */
        fun isInternalNavigation(): Boolean

        fun setInternalNavigation(internal: Boolean)
    }
}
