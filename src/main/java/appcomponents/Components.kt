package appcomponents

import com.vk.attachpicker.events.EventBus
import events.EventCenter
import events.EventListener

/**
 * The app's shared components as screens reach them.
 */
object Components {
    private val bus = ActionEventBus(EventCenter.getInstance())

    @JvmStatic
    fun eventBus(): ActionEventBus = bus
}

/**
 * Subscriptions to numbered events of the app's bus by their number: a listener hears only the
 * actions it subscribed to, until it is unsubscribed.
 */
class ActionEventBus(private val bus: EventBus) {
    private val bridges = HashMap<EventListener<*>, EventBus.Listener>()
    private val actions = HashMap<EventListener<*>, MutableSet<Int>>()

    @Synchronized
    fun <T> subscribe(action: Int, listener: EventListener<T>) {
        actions.getOrPut(listener) { HashSet() }.add(action)
        if (bridges.containsKey(listener)) return
        val bridge = EventBus.Listener { event, obj ->
            val wanted = synchronized(this) { actions[listener]?.contains(event) == true }
            if (wanted) {
                @Suppress("UNCHECKED_CAST")
                listener.onEvent(event, 0, obj as T)
            }
        }
        bridges[listener] = bridge
        bus.addListener(bridge)
    }

    @Synchronized
    fun unsubscribe(listener: EventListener<*>) {
        actions.remove(listener)
        bridges.remove(listener)?.let { bus.removeListener(it) }
    }

    fun post(action: Int, obj: Any?) {
        bus.post(action, obj)
    }
}
