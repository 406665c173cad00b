/*
 * Robolectric tests for NetworkKeyStore. With its flag set, it builds a key store that holds the
 * app's bundled raw certificate under alias "0". With the flag cleared, it builds no store. A
 * CertificateChecker that has not loaded a certificate installs nothing into any target.
 */
package com.vk.core.network.security

import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

@RunWith(RobolectricTestRunner::class)
class NetworkKeyStoreTest {

    /**
     * Getter, so each use fetches the current Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Sets the shared application context before every test.
        AppContextHolder.context = context
    }

    @Test
    fun bundledTrustStoreHoldsTheBundledCertificate() {
        val store = NetworkKeyStore(context, true).keyStore
        assertNotNull(store)
        assertTrue(store.isCertificateEntry("0"))

        // The raw resource is parsed separately here so the stored certificate can be compared
        // with it.
        val bundled = context.resources.openRawResource(com.vk.core.R.raw.cert).use {
            CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
        }
        assertEquals(bundled, store.getCertificate("0"))
    }

    @Test
    fun noStoreUnlessAskedFor() {
        assertNull(NetworkKeyStore(context, false).keyStore)
    }

    @Test
    fun certificatesAreInstalledOnlyAfterALoadedCertificate() {
        val checker = NetworkKeyStore.CertificateChecker()
        val target = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        // A fresh checker has no public key; installCertificates returns false for both an empty
        // store and null, and the store stays at size 0.
        assertFalse(checker.hasPublicKey())
        assertFalse(checker.installCertificates(target))
        assertFalse(checker.installCertificates(null))
        assertEquals(0, target.size())
    }
}
