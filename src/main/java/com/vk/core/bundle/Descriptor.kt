/*
 * Enumerates seven value kinds: five primitives, String and JSONSerialize.
 */
package com.vk.core.bundle

enum class Descriptor{
    Boolean,
    Int,
    Long,
    Float,
    Double,
    String,
    JSONSerialize
}
