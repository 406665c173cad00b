package xsna

/**
 * The label a call member is shown under: a plain text, or a text with an index that tells apart
 * members of the same name ("Guest 2").
 */
sealed class CallMemberLabel {
    abstract val text: String

    data class Plain(override val text: String) : CallMemberLabel()

    data class Indexed(override val text: String, val index: Int) : CallMemberLabel()
}
