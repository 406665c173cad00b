/*
 * Property reference that reads Contact.pageLink; get needs a Contact receiver or the cast throws,
 * and name and signature describe the String getter getPageLink.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object PageLinkProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).pageLink
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "pageLink"
    override fun getSignature(): String = "getPageLink()Ljava/lang/String;"
}
