/*
 * Registers a JCA provider that maps KeyStore.AndroidKeyStore and KeyGenerator.AES onto the nested
 * Store and Generator classes, which share one static map from alias to key. Generator takes the
 * alias from the KeyGenParameterSpec it is given and stores each new key under it; Store reads,
 * lists and deletes entries in that same map. install has to run before the code under test asks
 * for the provider. Both the registration and the keys then last for the rest of the process.
 */
package app.kompakt.bible.data

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Plays the phone's AndroidKeyStore, which Robolectric lacks: AES keys made through it are kept in
 * memory under their alias, so that Sealed seals and opens codes in the tests.
 */
class PhoneKeyStore : Provider("AndroidKeyStore", "1.0", "the phone's key store, in memory") {
    init {
        // JCA creates services from these class names by reflection, so Store and Generator must
        // stay public nested classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Nothing needs loading, since the keys live only in the map, so load succeeds whatever it
         * is given.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        /**
         * The store holds only secret keys, so every certificate query answers null or false.
         */
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * The only way to add a key is through Generator; each way of storing from outside throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream, password: CharArray?) = throw UnsupportedOperationException()
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Empty until engineInit sets it.
         */
        private var alias = ""
        /**
         * Any spec other than a KeyGenParameterSpec fails this cast with a ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        override fun engineInit(random: SecureRandom?) = throw InvalidAlgorithmParameterException("needs a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw InvalidAlgorithmParameterException("needs a KeyGenParameterSpec")
        /**
         * 32 random bytes make a 256-bit AES key, which replaces any key already kept under the
         * same alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    companion object {
        /**
         * Shared by every Store and Generator, so a key made through one Settings can still be
         * read by a later Settings in the same process.
         */
        private val keys = HashMap<String, SecretKey>()

        fun install() {
            // The check stops a second copy from being added when more than one test calls
            // install.
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(PhoneKeyStore())
        }
    }
}
