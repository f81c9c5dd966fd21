/*
 * Stores per-user passwords in the same preference file as the inherited AES key, keyed by user
 * name. Each password is AES-encrypted with getDefaultAESKey, and a null key makes storePassword
 * return false and retrievePassword return null. isDeviceSecure reports whether the device has a
 * secure lock: on API 23 and above it asks KeyguardManager, and below that it tries to generate a
 * key pair that requires encryption.
 */
package com.telvilio.loyalty.manager;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.support.annotation.NonNull;

import com.telvilio.security.AESEncryption;
import com.telvilio.security.KeyGenerator;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class SecurityManager extends EncryptionManager {

    /**
     * Alias for the key pair used to test whether the device is secure
     */
    private static final String NB_DEVICE_SECURE_KEY = "NB_DEVICE_SECURE_KEY";

    public SecurityManager(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns true only after the encrypted password has been committed. It returns false when the
     * AES key is unavailable or encryption throws.
     */
    public boolean storePassword(String userName, String password) {
        AESEncryption aesEnc = new AESEncryption();
        // Encodes with the platform default charset, which retrievePassword reverses with new
        // String.
        byte[] pwBytes = password.getBytes();

        try {
            Key encKey = getDefaultAESKey();
            if (encKey != null) {
                String encryptedPw = aesEnc.aesEncrypt(encKey, pwBytes);

                SharedPreferences prefs = getContext().getSharedPreferences(PREF_NB, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(userName, encryptedPw);
                editor.commit();
                return true;
            }
        } catch (GeneralSecurityException | IllegalStateException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns null when no entry exists for the user name, when the AES key is unavailable, or
     * when decryption throws a GeneralSecurityException.
     */
    public String retrievePassword(String userName) {
        AESEncryption aesEnc = new AESEncryption();
        SharedPreferences prefs = getContext().getSharedPreferences(PREF_NB, Context.MODE_PRIVATE);
        String encryptedPw = prefs.getString(userName, null);
        String password = null;

        if (encryptedPw != null) {
            try {
                Key encKey = getDefaultAESKey();
                if (encKey != null) {
                    byte[] pwBytes = aesEnc.aesDecrypt(encKey, encryptedPw);
                    password = new String(pwBytes);
                }

            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        return password;
    }

    /**
     * Returns the result of commit. Removing a user name that has no entry still commits and
     * normally returns true.
     */
    public boolean removePassword(String userName) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREF_NB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(userName);
        return editor.commit();
    }

    /**
     * Below API 23, a throwaway key pair marked encryption-required is generated once. Any
     * exception during the check means the device is not treated as secure. Once the alias exists,
     * later calls return true without generating again.
     */
    public boolean isDeviceSecure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isMDeviceSecure();
        }
        KeyGenerator keygen = new KeyGenerator();

        try {
            KeyStore ks = keygen.getKeyStore();

            if (!ks.containsAlias(NB_DEVICE_SECURE_KEY)) {
                // Create keys just for testing.  We do not actually use any keys that we generate.

                // Create a start and end time, for the validity range of the key pair that's about
                // to be generated.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // A validity of 100 years from now means the certificate dates do not end the test
                // key within the app's lifetime.
                end.add(Calendar.YEAR, 100);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(getContext())
                        .setAlias(NB_DEVICE_SECURE_KEY)
                        .setSubject(new X500Principal("CN=" + NB_DEVICE_SECURE_KEY))
                        .setStartDate(start.getTime())
                        .setSerialNumber(BigInteger.ONE)
                        .setEndDate(end.getTime())
                        .setKeySize(512)
                        .setEncryptionRequired()
                        .build();

                // Generation is expected to throw when encryption cannot be provided, which the
                // catch turns into false.
                keygen.generateRSAKeyEntry(spec);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the Class-based getSystemService and KeyguardManager.isDeviceSecure, both introduced in
     * API 23, so only call this on those versions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isMDeviceSecure() {
        KeyguardManager keyguardManager = getContext().getSystemService(KeyguardManager.class);
        return keyguardManager.isDeviceSecure();
    }
}
