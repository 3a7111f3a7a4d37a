/*
 * Converts passwords to Base64 ciphertext through AesCipher with a fixed key name, and back again.
 * A null input to decrypt or a null cipher result from encrypt passes through as null.
 */
package app.model;

import android.util.Base64;

public class PasswordCipher
{

		static String encrypt(String text)
		{

				byte[] bytes = AesCipher.encrypt("EncryptedPasswordAdapter",
								text);
				if (bytes != null)
						return Base64.encodeToString(bytes, Base64.DEFAULT);
				return null;
		}

		static String decrypt(String encrypted)
		{
				return encrypted == null
								? encrypted
								: AesCipher.decrypt("EncryptedPasswordAdapter",
												Base64.decode(encrypted,
																Base64.DEFAULT));
		}
}
