package xsna

import com.vk.sharing.api.dto.Target

/**
 * How far the pending send to a target has run: 0..1, or a negative value when nothing is sent.
 */
fun interface SendProgressProvider {
    fun getProgress(target: Target): Float
}
