/*
 * Property reference for Contact.mobilePhone: get casts its receiver to Contact and returns the
 * phone value, and the signature names a getter returning String.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object MobilePhoneProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).mobilePhone
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "mobilePhone"
    override fun getSignature(): String = "getMobilePhone()Ljava/lang/String;"
}
