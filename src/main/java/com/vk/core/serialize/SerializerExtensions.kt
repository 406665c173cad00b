@file:JvmName("SerializerExtensions")

package com.vk.core.serialize

/** Reads a list written by [Serializer.writeStringList]. */
fun Serializer.readStringList(): List<String>? = readStringArrayList()
