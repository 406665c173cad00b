/*
 * Declares a data-free view event as one shared instance, so every send of it is the same object.
 */
package xsna

object CloseEvent : ViewEvent()
