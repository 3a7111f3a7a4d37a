package app.model;

import java.io.UnsupportedEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with CBC method and PKCS5Padding. Uses the zero IV
 * {@link #zeroIv} and a key padded or cut to 16 bytes.
 */
public class AesCipher {

	// we are using zero iv vector
	private static final byte[] zeroIv = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Decrypts the encrypted text. If decryption fails, method will log the
	 * exception, and return null.
	 * 
	 * @param key
	 *            key for decryption.
	 * @param value
	 *            data to be decrypted
	 * @return decrypted string
	 */
	public static String decrypt(String key, byte[] value) {
		// decrypt must mirror encrypt (same transformation, zero IV and a key from buildKey), or
		// the plaintext will not round-trip.
		String result = null;

		try {
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(zeroIv);

			SecretKeySpec newKey = buildKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

			// A wrong key or corrupt input usually fails the padding check here; the exception is
			// logged below and null is returned.
			byte[] decryptedValue = cipher.doFinal(value);
			result = new String(decryptedValue, "UTF-8");

		} catch (Exception e) {
			timber.log.Timber.e(e, e.getMessage());
		}
		return result;

	}

	/**
	 * Encrypts the plain text. If encryption fails, method will log the
	 * exception, and return null.
	 * 
	 * @param key
	 *            key for encryption.
	 * @param value
	 *            data to be encrypted
	 * @return encrypted bytes
	 */
	public static byte[] encrypt(String key, String value) {
		byte[] result = null;
		try {
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(zeroIv);
			SecretKeySpec newKey = buildKey(key);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			// Output is the UTF-8 length rounded up to a multiple of 16, with a full extra block
			// when already aligned: 5 bytes give 16, 16 bytes give 32.
			result = cipher.doFinal(value.getBytes("UTF-8"));

		} catch (Exception e) {
			timber.log.Timber.e(e, e.getMessage());
		}

		return result;
	}

	/**
	 * Derives a 16-byte AES-128 key from the UTF-8 bytes of the key text, so encrypt and decrypt
	 * get the same key from the same string.
	 */
	private static SecretKeySpec buildKey(String key) throws UnsupportedEncodingException {
		SecretKeySpec result;

		// build array of right size first
		byte[] data = new byte[16];

		// init it with null character
		Arrays.fill(data, (byte) 0x0);

		// copy key bytes
		byte[] keyBytes = key.getBytes("UTF-8");
		// Example: "abc" gives 3 key bytes and 13 zero bytes; a 20-byte key keeps only its first
		// 16, so keys sharing their first 16 bytes are the same key.
		System.arraycopy(keyBytes, 0, data, 0, keyBytes.length < 16 ? keyBytes.length : 16);

		// create the actual key
		result = new SecretKeySpec(data, "AES");

		return result;
	}
}
