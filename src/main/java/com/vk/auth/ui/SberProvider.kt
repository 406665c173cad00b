/*
 * Creates the Sber OAuth view provider by loading its class by name.
 */
package com.vk.auth.ui

import common.OAuthViewProvider
import common.ProviderLoader

object SberProvider : () -> OAuthViewProvider {
    override fun invoke(): OAuthViewProvider {
        return ProviderLoader.load("com.vk.oauth.sber.oauth.SberViewProvider")
    }
}
