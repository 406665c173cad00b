/*
 * Turns event names into `ListenEvents` constants, either from a JSON array or from a string list.
 * Each entry is compared with every constant's value. Entries that match none are dropped, while
 * order and duplicates are kept.
 */
package com.vk.catalog.core.api.dto

import com.vk.log.L
import org.json.JSONArray

enum class ListenEvents(val value: String) {

    ADD("add"),
    REMOVE("remove"),
    LIKE("like"),
    UNLIKE("unlike"),
    FOLLOW("follow"),
    UNFOLLOW("unfollow");

    companion object {

        fun fromJsonArray(array: JSONArray?): List<ListenEvents> {
            val result = ArrayList<ListenEvents>()
            // A null array gives an empty list. If reading the array fails, the error is logged
            // and the constants matched before the failure are still returned.
            try {
                if (array != null) {
                    val length = array.length()
                    for (i in 0 until length) {
                        val value = array.getString(i)
                        var event: ListenEvents? = null
                        for (v in values()) {
                            if (v.value == value) {
                                event = v
                                break
                            }
                        }
                        if (event != null) {
                            result.add(event)
                        }
                    }
                }
            } catch (ex: Throwable) {
                L.d(ex)
            }

            return result
        }

        fun fromStringList(array: ArrayList<String>): List<ListenEvents> {
            val listensEvents = ArrayList<ListenEvents>()
            // Example: ["like", "share", "like"] gives [LIKE, LIKE], since "share" matches no
            // value.
            for (item in array) {
                try {
                    var el: ListenEvents? = null
                    for (v in values()) {
                        if (v.value == item) {
                            el = v
                            break
                        }
                    }

                    if (el != null) {
                        listensEvents.add(el)
                    }
                } catch (e: Exception) {
                    // don't handle
                }

            }
            return listensEvents
        }
    }
}
