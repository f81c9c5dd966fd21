/*
 * Keeps one AES key for the app, stored in the private "NEW_BALANCE" preferences only in
 * RSA-encrypted, Base64 form, with the RSA key pair held in a key store under a fixed alias.
 * getDefaultAESKey generates and saves the AES key on first use and later decodes and decrypts the
 * saved copy. Both paths get the RSA entry from getDefaultRSAKeyEntry, which creates the pair when
 * it is absent.
 */
package com.telvilio.loyalty.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.security.KeyGenerator;
import com.telvilio.security.RSAEncryption;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.cert.X509Certificate;

import javax.crypto.spec.SecretKeySpec;

public class EncryptionManager {

    /**
     * Preference file name
     */
    protected static final String PREF_NB = "NEW_BALANCE";

    /**
     * Preference key for the AES Encryption Key
     */
    private static final String PREF_ENCRYPT_KEY = "NB_ENCRYPT_KEY";

    /**
     * Alias for the RSA Key entry
     */
    private static final String NB_RSA_KEY = "NB_RSA_KEY";

    /**
     * Alias for the algorithm of the Key that will be returned
     */
    private static final String KEY_ALGORITHM = "AES";

    private Context mContext;

    public EncryptionManager(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Returns the RSA entry under NB_RSA_KEY, generating it first if the alias is missing; only an
     * existing entry has its certificate dates checked, and only when validateKey is true.
     */
    public KeyStore.PrivateKeyEntry getDefaultRSAKeyEntry(boolean validateKey) throws GeneralSecurityException, ProviderException, IOException {
        KeyGenerator keygen = new KeyGenerator();
        KeyStore ks = keygen.getKeyStore();

        KeyStore.PrivateKeyEntry entry;

        if (ks.containsAlias(NB_RSA_KEY)) {
            // The null protection parameter reads the entry without a password.
            entry = (KeyStore.PrivateKeyEntry) ks.getEntry(NB_RSA_KEY, null);
            X509Certificate certificate = (X509Certificate) entry.getCertificate();

            /*
            This call will throw CertificateExpiredException or CertificateNotYetValidException
            if either of those are encountered.
             */
            if (validateKey) {
                certificate.checkValidity();
            }
        } else {
            keygen.generateRSAKeyEntry(getContext(), NB_RSA_KEY);
            // Re-reads from the same KeyStore object so the freshly generated entry is returned in
            // the same form as an existing one.
            entry = (KeyStore.PrivateKeyEntry) ks.getEntry(NB_RSA_KEY, null);
        }

        return entry;
    }

    /**
     * Returns null instead of throwing when any key step fails, after logging the exception, so
     * callers must check for null.
     */
    public Key getDefaultAESKey() {
        Context mContext = getContext();

        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NB, Context.MODE_PRIVATE);
        final String encryptedKeyPref = prefs.getString(PREF_ENCRYPT_KEY, null);
        byte[] encKeyBytes;

        try {
            // No saved key means first use: generate raw AES bytes, keep them for the return
            // value, and save only their RSA-encrypted form.
            if (encryptedKeyPref == null) {
                KeyGenerator keygen = new KeyGenerator();
                encKeyBytes = keygen.generateAESEncryptionKey();

                RSAEncryption rsaEnc = new RSAEncryption();
                // validateKey is false here, so an expired or not-yet-valid RSA certificate does
                // not stop the AES key from being created or read.
                byte[] encryptedKeyBytes = rsaEnc.rsaEncrypt(encKeyBytes, getDefaultRSAKeyEntry(false));

                String encryptedEncKeyString = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREF_ENCRYPT_KEY, encryptedEncKeyString);
                // commit writes synchronously, so the encrypted key is on disk before the key is
                // returned and used.
                editor.commit();
            } else {
                encKeyBytes = Base64.decode(encryptedKeyPref, Base64.DEFAULT);

                RSAEncryption rsaEnc = new RSAEncryption();
                // Reverses the save path: Base64 decode, then RSA decrypt back to the raw AES
                // bytes.
                encKeyBytes = rsaEnc.rsaDecrypt(encKeyBytes, getDefaultRSAKeyEntry(false));
            }
        } catch (GeneralSecurityException |ProviderException | IOException | IllegalStateException e) {
            AnalyticsUtil.getInstance().logException(e);
            return null;
        }

        return new SecretKeySpec(encKeyBytes, KEY_ALGORITHM);
    }

    public Context getContext() {
        return mContext;
    }
}
