package com.telvilio.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * RSA encryption with a key store entry: encrypts with the public key of its certificate and
 * decrypts with its private key. Meant for short data such as a symmetric key.
 */
public class RSAEncryption {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public byte[] rsaEncrypt(byte[] data, KeyStore.PrivateKeyEntry entry) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, entry.getCertificate().getPublicKey());
        return cipher.doFinal(data);
    }

    public byte[] rsaDecrypt(byte[] data, KeyStore.PrivateKeyEntry entry) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
        return cipher.doFinal(data);
    }
}
