/*
 * Stand-in for the push host's client SDK (not served): the delivery datapoints the SDK reports to
 * the host, and the sender, which logs them (the host is a host).
 */
package xsna

sealed class Datapoint(private val id: String) {
    fun name(): String = id

    sealed class Message(id: String) : Datapoint(id) {
        fun createParams(messageId: String, timestamp: Long): Map<String, String> =
            mapOf("message_id" to messageId, "timestamp" to timestamp.toString())

        object Delivered : Message("message_delivered")
        object NotificationShown : Message("notification_shown")
        object ReceivedByApp : Message("message_received_by_app")
    }
}

class MessageSender(private val logger: SdkLogger) {
    fun send(name: String, params: Map<String, String>) {
        logger.info("Datapoint $name $params")
    }
}
