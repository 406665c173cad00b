package shared

import com.vk.dto.common.id.UserId
import xsna.StatEvent

/** A stats event of a page ([ownerId]): what was done ([action]) in which part ([category]). */
class ProfileEventBuilder(private val ownerId: UserId) {
    private var category: String? = null
    private var action: String? = null

    fun setCategory(category: String?) = apply { this.category = category }

    fun setAction(action: String?) = apply { this.action = action }

    fun send() {
        StatEvent().setItem(Event(ownerId.value, category, action)).send()
    }

    data class Event(val ownerId: Long, val category: String?, val action: String?)
}
