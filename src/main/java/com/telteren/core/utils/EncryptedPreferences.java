/*
 * Stores strings, numbers and booleans in a private SharedPreferences file, with every value
 * AES-encrypted in CBC mode and Base64-encoded. The key is the SHA-256 hash of a password string.
 * The same key also encrypts each preference name in ECB mode, so a given name always maps to the
 * same stored name and can be found again. Values of every type are written as their string form
 * and parsed back on read. One instance per process is shared through getInstance.
 */
package com.telteren.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper class simplifying the generation of a password and a SharedPreference file as well as
 * encrypting the keys and values being written and read from its file.
 * <p>
 * Also note that if encrypting the keys is enabled, you will not be able to use the
 * {@link android.content.SharedPreferences} interface directly since that would break the
 * encryption of the keys.
 */
class EncryptedPreferences {

	private static EncryptedPreferences instance;

	private final Cipher encryptCipher;      // For encrypting the values
	private final Cipher decryptCipher;      // For decrypting the values
	private final Cipher ecbCipher;          // For encrypting the keys
	private final SharedPreferences prefs;
	private final boolean encryptionEnabled;

	/**
	 * Any algorithm or encoding failure while setting up the ciphers is rethrown as the unchecked
	 * CryptoException, so construction either fully succeeds or throws.
	 */
	private EncryptedPreferences(Context c, String prefsFileName, String passwordSource, boolean encrypt) {
		try {
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			initCiphers(passwordSource);
			prefs = c.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
			encryptionEnabled = encrypt;
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	static EncryptedPreferences getInstance(Context c, String prf) {
		if (instance == null) {
			// Only the first call builds the instance. Later calls return it unchanged and ignore
			// prf, so every caller works on the file and key from that first call. The password is
			// prf plus "Key", and name encryption is always on.
			instance = new EncryptedPreferences(c, prf, prf + "Key", true);
		}
		return instance;
	}

	private String encryptToBase64(String plainText, Cipher cipher) {
		byte[] bytes;
		try {
			// doFinal resets the cipher to its initialized state with the same key and IV, which
			// is why the shared cipher objects can serve every value in turn.
			bytes = doCipher(cipher, plainText.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	private static byte[] doCipher(Cipher cipher, byte[] bytes) {
		try {
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	private IvParameterSpec createIv() {
		// The IV is one cipher block long, 16 bytes for AES, copied from a constant string. The
		// encrypt and decrypt ciphers get the same IV, which lets a value written in one run be
		// decrypted in a later one.
		byte[] iv = new byte[encryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0
				, encryptCipher.getBlockSize());
		return new IvParameterSpec(iv);
	}

	private void initCiphers(String pk) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
		IvParameterSpec ivSpec = createIv();
		SecretKeySpec secretKey = deriveKey(pk);
		encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
	}

	private void putEncryptedString(String key, String value) {
		String encrypted = encryptToBase64(value, encryptCipher);
		prefs.edit().putString(key, encrypted).apply();
	}

	private SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The 32-byte SHA-256 digest becomes a 256-bit AES key, so the same password always yields
		// the same key.
		byte[] keyBytes = sha256(password);
		return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
	}

	private byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		return digest.digest(s.getBytes("UTF-8"));
	}

	private String maybeEncrypt(String key) {
		// Name encryption uses no IV, so it is deterministic: the same plain name always produces
		// the same Base64 name, which contains, the getters and remove rely on to find an entry.
		return encryptionEnabled ? encryptToBase64(key, ecbCipher) : key;
	}

	private String decrypt(String encrypted) {
		byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
		// Throws CryptoException when the stored text was not encrypted with this key and IV, for
		// example on a padding failure.
		byte[] decrypted = doCipher(decryptCipher, encryptedBytes);
		try {
			return new String(decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	public void commit() {
		// Each put and remove already applies its own edit, so this applies an empty editor and
		// writes nothing new.
		prefs.edit().apply();
	}

	public void putInt(String key, int value) {
		putEncryptedString(maybeEncrypt(key), Integer.toString(value));
	}

	public void putLong(String key, long value) {
		putEncryptedString(maybeEncrypt(key), Long.toString(value));
	}

	public void putBoolean(String key, Boolean value) {
		// A null Boolean removes the entry instead of storing it; putString treats a null String
		// the same way.
		if (value == null) prefs.edit().remove(maybeEncrypt(key)).apply();
		else putEncryptedString(maybeEncrypt(key), Boolean.toString(value));
	}

	public void putString(String key, String value) {
		if (value == null) prefs.edit().remove(maybeEncrypt(key)).apply();
		else putEncryptedString(maybeEncrypt(key), value);
	}

	public boolean contains(String key) {
		return prefs.contains(maybeEncrypt(key));
	}

	public boolean getBoolean(String key, boolean default_value) {
		if (prefs.contains(maybeEncrypt(key))) {
			String s = prefs.getString(maybeEncrypt(key), "");
			return Boolean.parseBoolean(decrypt(s));
		}
		return default_value;
	}

	public int getInt(String key, int default_value) {
		if (prefs.contains(maybeEncrypt(key))) {
			String s = prefs.getString(maybeEncrypt(key), "");
			// Stored text that does not decrypt to a number makes parseInt throw
			// NumberFormatException rather than return the default.
			return Integer.parseInt(decrypt(s));
		}
		return default_value;
	}

	public long getLong(String key, long default_value) {
		if (prefs.contains(maybeEncrypt(key))) {
			String s = prefs.getString(maybeEncrypt(key), "");
			return Long.parseLong(decrypt(s));
		}
		return default_value;
	}

	public String getString(String key, String default_value) {
		if (prefs.contains(maybeEncrypt(key))) {
			String s = prefs.getString(maybeEncrypt(key), "");
			return decrypt(s);
		}
		return default_value;
	}

	public void clear() {
		prefs.edit().clear().apply();
	}

	public void remove(String key) {
		prefs.edit().remove(maybeEncrypt(key)).apply();
	}

	/**
	 * Unchecked wrapper, so callers of the public methods need no try blocks for crypto or
	 * encoding errors.
	 */
	private static class CryptoException extends RuntimeException {
		CryptoException(Throwable cause) {
			super(cause);
		}
	}
}
