package xsna

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/**
 * A stat event built around one scheme item: send() hands it to the trackers as an event named
 * after the item's type, with the item's fields as parameters.
 */
class StatEvent {

    private var item: Any? = null

    fun setItem(item: Any): StatEvent = apply { this.item = item }

    fun send() {
        val value = item ?: throw IllegalStateException("StatEvent has no item")
        val builder = Event.builder().name(eventName(value))
        val json = gson.toJsonTree(value) as? JsonObject
        json?.entrySet()?.forEach { (key, element) ->
            builder.param(key, if (element.isJsonPrimitive) element.asJsonPrimitive.let { if (it.isNumber) it.asNumber else if (it.isBoolean) it.asBoolean else it.asString } else element.toString())
        }
        VkTracker.logEvent(builder.build())
    }

    companion object {
        private val gson = Gson()

        /**
         * TypeDevNullItem gives "type_dev_null_item".
         */
        fun eventName(item: Any): String =
            item.javaClass.simpleName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
    }
}
