package com.vk.core.extensions

/** Helpers on any object. */
object ObjectExtensions {
    /** The simple name of the object's class, as shown in its toString. */
    @JvmStatic
    fun className(obj: Any): String = obj.javaClass.simpleName
}
