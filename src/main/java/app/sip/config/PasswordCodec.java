/*
 * Turns a password into Base64 text of its AES cipher bytes under a fixed key label, and back
 * again; decrypt returns null for null input, and encrypt returns null when the cipher gives no
 * bytes.
 */
package app.sip.config;

import android.util.Base64;

import app.model.AesCipher;

public class PasswordCodec {
	static String encrypt(String password) {
		byte[] encryptedPass = AesCipher.encrypt(
			"EncryptedPasswordAdapter", password);
		if (encryptedPass != null) {
			return Base64.encodeToString(encryptedPass, Base64.DEFAULT);
		} else
			return null;
	}
	
	static String decrypt(String encryptedPass) {
		String password;
		if (encryptedPass != null) {
			password = AesCipher.decrypt(
				"EncryptedPasswordAdapter", Base64.decode(encryptedPass, Base64.DEFAULT));				
		} else
			password = encryptedPass;
		return password;
	}
}
