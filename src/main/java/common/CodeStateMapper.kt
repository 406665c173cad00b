package common

import com.vk.auth.verification.base.CodeState
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult

/**
 * The code state that the server's answer to a code request leads to.
 */
object CodeStateMapper {
    /**
     * The delivery the server chose wins over the planned state, the planned state's timeout is
     * kept, and the answer's code length is used when it gives one. An unknown delivery keeps the
     * planned state.
     */
    fun map(result: VkAuthValidatePhoneResult, planned: CodeState): CodeState {
        val now = System.currentTimeMillis()
        val timeout = (planned as? CodeState.WithTime)?.timeout?.takeIf { it > 0 } ?: CodeState.DEFAULT_TIMEOUT
        val codeLength = result.codeLength().takeIf { it > 0 } ?: planned.codeLength
        val next = when (result.validationType()) {
            "sms" -> CodeState.SmsWait(now, timeout, codeLength)
            "voice", "call" -> CodeState.VoiceCallWait(now, timeout)
            "callreset" -> CodeState.CallResetWait(now, timeout, codeLength)
            "app" -> CodeState.AppWait(now, codeLength)
            "push" -> CodeState.PushWait(now, timeout, codeLength)
            else -> return planned
        }
        CodeState.setPrev(next, planned.prev)
        return next
    }
}
