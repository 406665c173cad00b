/*
 * Stand-in for the push host's client SDK (not served): tells whether a binder call comes from an
 * app the device knows and whether this app is registered with the host, that is, holds a token.
 */
package com.vk.push.clientsdk.incoming

import android.content.Context
import android.os.Process
import xsna.PushTokenStore

class IncomingRegistrar(private val context: Context, private val tokenStore: PushTokenStore) {

    fun isKnownCaller(callingUid: Int): Boolean =
        callingUid == Process.myUid() || context.packageManager.getNameForUid(callingUid) != null

    fun isRegistered(): Boolean = tokenStore.getToken() != null
}
