/*
 * Wraps Contact.notificationEnabled as a property reference: get reads the flag after casting the
 * receiver, and owner, name and signature identify its boolean getter.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object NotificationsEnabledProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).notificationEnabled
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "notificationEnabled"
    override fun getSignature(): String = "getNotificationEnabled()Z"
}
