/*
 * Reference object for Contact.status: get casts the receiver and returns its status, while the
 * JVM signature records a getter returning String.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object StatusProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).status
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "status"
    override fun getSignature(): String = "getStatus()Ljava/lang/String;"
}
