package rxcommon

/** One answer of the menu repository: the server's menu, or none yet. */
class MenuResult(private val value: Any?) {
    fun hasValue(): Boolean = value != null

    fun getValue(): Any? = value
}
