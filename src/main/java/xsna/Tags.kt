package xsna

/**
 * The log tag of an object: its class's simple name (a companion object gives its outer class's).
 */
fun tagOf(obj: Any): String {
    val cls = obj.javaClass
    return if (cls.simpleName == "Companion" && cls.enclosingClass != null) cls.enclosingClass.simpleName else cls.simpleName
}
