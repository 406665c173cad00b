package xsna

/** A value handed out to be set by the callee. */
class Ref<T>(@JvmField var value: T? = null)
