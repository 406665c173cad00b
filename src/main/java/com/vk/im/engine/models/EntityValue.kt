package com.vk.im.engine.models

/**
 * An entity known by its id, with the value loaded for it (null until loaded) and whether that
 * value is out of date and must be loaded again.
 */
class EntityValue<T> @JvmOverloads constructor(
    val id: Int,
    var value: T? = null,
    var isExpired: Boolean = false
) {
    override fun toString(): String = "EntityValue(id=$id, value=$value, isExpired=$isExpired)"
}
