package xsna

import org.json.JSONArray

/**
 * One event of the long poll history: a new message, a message deleted, or one the engine does
 * not handle.
 */
sealed class PolledEvent {

    data class NewMsg(val msgId: Int, val dialogId: Int) : PolledEvent()

    data class MsgDeleted(val msgId: Int, val dialogId: Int) : PolledEvent()

    data class Other(val code: Int) : PolledEvent()

    companion object {
        /** The flag of a deleted message in a flags-set event (code 2). */
        const val FLAG_DELETED = 128

        /**
         * Reads one entry of "history": [4, id, flags, peer] is a new message, [2, id, flags,
         * peer] with the deleted flag a deletion.
         */
        @JvmStatic
        fun parse(ja: JSONArray): PolledEvent {
            val code = ja.getInt(0)
            return when {
                code == 4 -> NewMsg(ja.getInt(1), ja.getInt(3))
                code == 2 && (ja.getInt(2) and FLAG_DELETED) != 0 -> MsgDeleted(ja.getInt(1), ja.getInt(3))
                else -> Other(code)
            }
        }
    }
}
