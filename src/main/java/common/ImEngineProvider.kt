package common

import com.vk.im.engine.ImEngine
import com.vk.im.engine.events.Event
import io.reactivex.Observable

/** The messenger's engine for the sharing screens, with the stream of its updates. */
object ImEngineProvider {
    fun getEngine(): ImEngine = ImEngine.getInstance()

    fun getConfig(): Config = Config(getEngine())

    class Config(private val engine: ImEngine) {
        fun getUpdates(): Observable<Event> = engine.observeEvents()
    }
}
