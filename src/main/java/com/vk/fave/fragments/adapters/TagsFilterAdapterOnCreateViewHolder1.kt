/*
 * Exposes the selectedTag property of one TagsFilterAdapter as a bound, mutable property
 * reference, so a holder of the reference can read and write the selected FaveTag through get and
 * set.
 */
package com.vk.fave.fragments.adapters

import com.vk.fave.entities.FaveTag
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* renamed from: com.vk.fave.fragments.adapters.TagsFilterAdapter$onCreateViewHolder$1 */
internal class TagsFilterAdapterOnCreateViewHolder1(tagsFilterAdapter: TagsFilterAdapter) : MutablePropertyReference0(tagsFilterAdapter) {

    /**
     * Casts to FaveTag?, so null is stored as is and a value of any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as TagsFilterAdapter).selectedTag = value as FaveTag?
    }

    override fun get(): Any? {
        return (receiver as TagsFilterAdapter).selectedTag
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TagsFilterAdapter::class.java)
    }

    override val name: String
        get() = "selectedTag"

    /**
     * JVM descriptor of the selectedTag getter: no arguments, returns FaveTag.
     */
    override fun getSignature(): String {
        return "getSelectedTag()Lcom/vk/fave/entities/FaveTag;"
    }
}
