/*
 * Stand-in for the push host's client SDK (not served): an error of push delivery that the SDK
 * reports to the app's messaging service.
 */
package com.vk.push.clientsdk.error

class PushClientException(message: String) : Exception(message)
