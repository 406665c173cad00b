/*
 * Loads a BKS trust store from a bundled raw resource, and separately reads a bundled certificate
 * resource to get its public key and add its certificates to a key store. NetworkKeyStore fills
 * its key store once, in the constructor, and only when asked to. CertificateChecker keeps the
 * certificate text and public key, so installCertificates does nothing until loadCertificate has
 * succeeded. Errors are reported through VkTracker. If the trust store can't be read, the process
 * ends. If the device clock is outside the certificate's dates, the user is sent to the date
 * settings.
 */
package com.vk.core.network.security;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.vk.metrics.eventtracking.VkTracker;
import com.vk.core.R;
import com.vk.core.files.FileFactory;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.ColorUtils;
import com.vk.log.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

import okio.Buffer;

public class NetworkKeyStore
{
    private static final String TAG = NetworkKeyStore.class.getSimpleName();
    /**
     * Stays null when loading is skipped or the BKS type can't be created, so callers of
     * getKeyStore must handle null.
     */
    private KeyStore keyStore;

    public NetworkKeyStore(Context context, boolean needLoadKeyStore)
    {
        loadKeyStore(context, needLoadKeyStore);
    }

    public KeyStore getKeyStore()
    {
        return keyStore;
    }

    private void loadKeyStore(Context context, boolean needLoadKeyStore)
    {
        if (!needLoadKeyStore) return;

        KeyStore localKeyStore;
        try
        {
            localKeyStore = KeyStore.getInstance("BKS");
        }
        catch (Exception e)
        {
            L.e("can't load key store.", e);
            return;
        }

        // Reads the raw trust store through a 256 KiB buffer (1024 * 256 bytes).
        BufferedInputStream stream = new BufferedInputStream(context.getResources().openRawResource(R.raw.cacerts), 1024 * 256);
        try
        {
            localKeyStore.load(stream, "changeit".toCharArray());
            // Assigned only after load returns, so a partly loaded store is never exposed through
            // getKeyStore.
            keyStore = localKeyStore;
        }
        catch (Throwable err)
        {
            L.e(TAG, "can't load cert " + err);
            VkTracker.INSTANCE.logException(new SSLKeyStoreException());
            // Any load failure is logged and reported, and then the process exits rather than
            // running without the store.
            System.exit(0);
        }
        finally
        {
            FileFactory.instance.closeQuietly(stream);
        }
    }

    private static class SSLKeyStoreException extends Exception
    {
    }

    public static class CertificateChecker
    {
        /**
         * Kept after a successful read so openCertificateStream can parse the same text again.
         */
        private String certificateData = null;
        private PublicKey publicKey = null;
        private X509Certificate certificate = null;

        public boolean loadCertificate(Context context)
        {
            // A set public key works as the cache flag, so later calls skip reading the resource.
            if (hasPublicKey()) return true;

            certificateData = readCertificateResource(context);
            if (certificateData != null)
            {
                try
                {
                    certificate = X509Certificate.getInstance(certificateData.getBytes());
                    // Compares the current time with the certificate's start and end dates and
                    // throws one of the two exceptions caught below.
                    certificate.checkValidity();
                    publicKey = certificate.getPublicKey();
                }
                catch (CertificateNotYetValidException | CertificateExpiredException err)
                {
                    // device clock is outside the certificate's validity period: ask the user to fix the date
                    if (System.currentTimeMillis() < certificate.getNotBefore().getTime() ||
                            System.currentTimeMillis() > certificate.getNotAfter().getTime())
                    {
                        ColorUtils.showToast(AppContextHolder.context, R.string.error_invalid_date, Toast.LENGTH_LONG);
                        Intent setTime = new Intent(Settings.ACTION_DATE_SETTINGS);
                        // Needed because the activity is started from an application context, not
                        // from an activity.
                        setTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContextHolder.context.startActivity(setTime);
                    }
                    else
                    {
                        VkTracker.INSTANCE.logException(err);
                    }
                }
                catch (Exception err)
                {
                    VkTracker.INSTANCE.logException(err);
                }
            }
            // False after any failure, because publicKey is set only after the validity check
            // passes.
            return hasPublicKey();
        }

        public PublicKey getPublicKey()
        {
            return publicKey;
        }

        public boolean hasPublicKey()
        {
            return publicKey != null;
        }

        public boolean installCertificates(KeyStore localKeyStore)
        {
            // Requires loadCertificate to have succeeded first; otherwise nothing is added.
            if (localKeyStore == null || !hasPublicKey()) return false;

            try
            {
                InputStream inputStream = openCertificateStream();
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Holds every certificate found in the text, so a chain gives several entries.
                Collection<? extends Certificate> crts = cf.generateCertificates(inputStream);
                if (crts.isEmpty()) return false;

                int i = 0;
                for (Certificate cert : crts)
                {
                    // Aliases count up from "0", so three certificates become "0", "1" and "2" and
                    // replace any entries already under those aliases.
                    String alias = Integer.toString(i++);
                    localKeyStore.setCertificateEntry(alias, cert);
                }

                return true;
            }
            catch (Exception err)
            {
                VkTracker.INSTANCE.logException(err);
            }

            return false;
        }

        private InputStream openCertificateStream()
        {
            // Encodes the cached text as UTF-8 into an okio Buffer; returns null when no text was
            // read.
            return TextUtils.isEmpty(certificateData) ? null : new Buffer().writeUtf8(certificateData).inputStream();
        }

        private String readCertificateResource(Context context)
        {
            InputStream in = null;
            ByteArrayOutputStream bytes = null;
            String text;

            try
            {
                in = context.getResources().openRawResource(R.raw.cert);
                bytes = new ByteArrayOutputStream();

                int n;
                while ((n = in.read()) != -1) bytes.write(n);
                // Decodes the bytes with the platform's default charset.
                text = bytes.toString();
            }
            catch (Exception err)
            {
                // Any read failure gives null, which loadCertificate treats as no certificate.
                text = null;
            }
            finally
            {
                FileFactory.instance.closeQuietly(bytes);
                FileFactory.instance.closeQuietly(in);
            }

            return text;
        }
    }
}
