/*
 * A Throwable subclass with no message and no added members.
 */
package com.vk.common.links

class NoMessageNeededThrowable : Throwable()
