// Stand-in for the phone's AndroidKeyStore JCA provider (a device feature that Robolectric does not
// have). Registered under the name "AndroidKeyStore" by install(), which whoever plays the host (the
// start command, the tests) calls inside the app's environment. It provides KeyStore
// "AndroidKeyStore", holding RSA private key entries in memory (one store per process, like the
// device's), and KeyPairGenerator "RSA", which takes an android.security.KeyPairGeneratorSpec and
// stores the generated pair, with an unsigned certificate of the pair's public key made from the
// spec, under the spec's alias.
package keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.x500.X500Principal;

/**
 * Keeps every generated key pair in static maps of this class, so the keys vanish with the process
 * or class loader, whereas the real AndroidKeyStore keeps them on the device across restarts.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The key store's content: alias to entry, shared by every KeyStore instance. */
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, 1.0, "Stand-in for the phone's AndroidKeyStore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /**
     * Registers the provider under "AndroidKeyStore". A provider of that name registered by another
     * copy of this class (another class loader, e.g. an earlier Robolectric sandbox) is replaced;
     * calling again in the same environment does nothing.
     */
    public static synchronized void install() {
        Provider current = Security.getProvider(NAME);
        if (current instanceof AndroidKeyStoreProvider) {
            return;
        }
        if (current != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** KeyStore "AndroidKeyStore": the in-memory entries. load(null) is all it needs. */
    public static final class Store extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificate();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            return ENTRIES.get(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return CREATED.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("Only private keys with their certificate chain are stored");
            }
            put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not supported");
        }

        /**
         * Trusted certificate entries throw here, whereas the real AndroidKeyStore accepts them;
         * engineIsCertificateEntry likewise always answers false.
         */
        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
            CREATED.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : ENTRIES.entrySet()) {
                if (e.getValue().getCertificate().equals(cert)) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The AndroidKeyStore cannot be exported");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("The AndroidKeyStore is loaded with null");
            }
        }
    }

    private static void put(String alias, KeyStore.PrivateKeyEntry entry) {
        ENTRIES.put(alias, entry);
        CREATED.put(alias, new Date());
    }

    /** KeyPairGenerator "RSA" of this provider: initialised with a KeyPairGeneratorSpec. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {

        private KeyPairGeneratorSpec spec;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("Initialise with a KeyPairGeneratorSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("Expected a KeyPairGeneratorSpec, got " + params);
            }
            this.spec = (KeyPairGeneratorSpec) params;
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("Not initialised with a KeyPairGeneratorSpec");
            }
            try {
                // The pair comes from an ordinary software RSA provider, so its private key
                // exposes its key material, unlike the real AndroidKeyStore, whose private keys
                // stay inside the device and give no encoding.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", plainRsaProvider());
                generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048,
                        random != null ? random : new SecureRandom());
                KeyPair pair = generator.generateKeyPair();
                // The real AndroidKeyStore gives a generated pair a self-signed certificate signed
                // by the new private key; this one carries no signature, so verify always throws
                // and getEncoded is empty.
                X509Certificate certificate = new SelfSignedCertificate(pair, spec.getSubjectDN(),
                        spec.getSerialNumber(), spec.getStartDate(), spec.getEndDate());
                put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}));
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException("RSA key pair generation failed", e);
            }
        }

        /** The first other provider that makes RSA key pairs (the JDK's). */
        private static Provider plainRsaProvider() throws NoSuchAlgorithmException {
            Provider[] providers = Security.getProviders("KeyPairGenerator.RSA");
            if (providers != null) {
                for (Provider provider : providers) {
                    if (!NAME.equals(provider.getName())) {
                        return provider;
                    }
                }
            }
            throw new NoSuchAlgorithmException("No RSA key pair generator");
        }
    }

    /**
     * A minimal certificate for a generated pair: its public key, subject = issuer, the spec's serial
     * number and dates. It is not signed and has no encoding.
     */
    static final class SelfSignedCertificate extends X509Certificate {

        private final PublicKey publicKey;
        private final X500Principal subject;
        private final BigInteger serial;
        private final Date notBefore;
        private final Date notAfter;

        SelfSignedCertificate(KeyPair pair, X500Principal subject, BigInteger serial, Date notBefore, Date notAfter) {
            this.publicKey = pair.getPublic();
            this.subject = subject;
            this.serial = serial;
            this.notBefore = new Date(notBefore.getTime());
            this.notAfter = new Date(notAfter.getTime());
        }

        @Override
        public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
            checkValidity(new Date());
        }

        @Override
        public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
            if (date.before(notBefore)) {
                throw new CertificateNotYetValidException("Not valid before " + notBefore);
            }
            if (date.after(notAfter)) {
                throw new CertificateExpiredException("Expired on " + notAfter);
            }
        }

        @Override public int getVersion() { return 3; }
        @Override public BigInteger getSerialNumber() { return serial; }
        @Override public Principal getIssuerDN() { return subject; }
        @Override public Principal getSubjectDN() { return subject; }
        @Override public X500Principal getIssuerX500Principal() { return subject; }
        @Override public X500Principal getSubjectX500Principal() { return subject; }
        @Override public Date getNotBefore() { return new Date(notBefore.getTime()); }
        @Override public Date getNotAfter() { return new Date(notAfter.getTime()); }
        @Override public byte[] getTBSCertificate() { return new byte[0]; }
        @Override public byte[] getSignature() { return new byte[0]; }
        @Override public String getSigAlgName() { return "NONE"; }
        @Override public String getSigAlgOID() { return null; }
        @Override public byte[] getSigAlgParams() { return null; }
        @Override public boolean[] getIssuerUniqueID() { return null; }
        @Override public boolean[] getSubjectUniqueID() { return null; }
        @Override public boolean[] getKeyUsage() { return null; }
        @Override public int getBasicConstraints() { return -1; }
        @Override public boolean hasUnsupportedCriticalExtension() { return false; }
        @Override public Set<String> getCriticalExtensionOIDs() { return null; }
        @Override public Set<String> getNonCriticalExtensionOIDs() { return null; }
        @Override public byte[] getExtensionValue(String oid) { return null; }
        @Override public PublicKey getPublicKey() { return publicKey; }

        @Override
        public byte[] getEncoded() {
            return new byte[0];
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            throw new SignatureException("The certificate is not signed");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            throw new SignatureException("The certificate is not signed");
        }

        @Override
        public String toString() {
            return "X.509 certificate of " + subject.getName() + ", serial " + serial
                    + ", valid " + notBefore + " to " + notAfter;
        }
    }
}
