package com.telvilio.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * Keys for the password vault: RSA key pairs kept in the phone's key store ("AndroidKeyStore"),
 * and raw AES keys that the caller stores wrapped by such a pair.
 */
public class KeyGenerator {

    /**
     * Name of the key store, and of its provider
     */
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final String RSA = "RSA";
    private static final String AES = "AES";
    private static final int RSA_KEY_SIZE = 2048;
    private static final int AES_KEY_SIZE = 256;

    /**
     * How long the certificate of a generated RSA entry is valid
     */
    private static final int RSA_VALIDITY_YEARS = 25;

    /**
     * Returns the loaded key store. Entries generated later show up in it.
     */
    public KeyStore getKeyStore() throws GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
        ks.load(null);
        return ks;
    }

    /**
     * Generates an RSA key pair stored in the key store under alias, with a self-signed
     * certificate for CN=alias valid from now for RSA_VALIDITY_YEARS.
     */
    public KeyPair generateRSAKeyEntry(Context context, String alias) throws GeneralSecurityException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, RSA_VALIDITY_YEARS);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .setKeySize(RSA_KEY_SIZE)
                .build();

        return generateRSAKeyEntry(spec);
    }

    /**
     * Generates an RSA key pair stored in the key store as the spec says (alias, subject, dates).
     */
    public KeyPair generateRSAKeyEntry(KeyPairGeneratorSpec spec) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA, ANDROID_KEY_STORE);
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    /**
     * Returns the bytes of a new random AES key.
     */
    public byte[] generateAESEncryptionKey() throws GeneralSecurityException {
        javax.crypto.KeyGenerator generator = javax.crypto.KeyGenerator.getInstance(AES);
        generator.init(AES_KEY_SIZE);
        return generator.generateKey().getEncoded();
    }
}
