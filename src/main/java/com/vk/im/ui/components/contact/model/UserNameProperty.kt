/*
 * Property reference to Contact.name; get casts the receiver to Contact, and the reported name and
 * signature match the String getter getName.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object UserNameProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).name
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "name"
    override fun getSignature(): String = "getName()Ljava/lang/String;"
}
