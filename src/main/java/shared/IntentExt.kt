package shared

import android.content.Intent
import com.vk.dto.common.id.UserId

/** The user id extra [key]: a UserId, or a number; UserId.DEFAULT when the intent has none. */
fun Intent.idExtra(key: String): UserId {
    @Suppress("DEPRECATION")
    (getParcelableExtra<UserId>(key))?.let { return it }
    val value = extras?.get(key)
    return if (value is Number) UserId(value.toLong()) else UserId.DEFAULT
}
