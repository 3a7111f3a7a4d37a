/*
 * Holds one FTP upload destination and converts it to and from SOAP objects. fromSoap splits the
 * incoming host URI into host and port and picks the password property by encryption type; toSoap
 * rebuilds the URI and writes the password back to the matching property. The password field is
 * shared state whose meaning depends on the encryption mode: it holds PasswordCipher ciphertext
 * when encryption is set and plain text when it is NONE. setEncryption converts the password when
 * the mode changes, and each password accessor throws in the wrong mode. equals, hashCode and
 * compareTo work from the same fields.
 */
package app.model;

import android.net.Uri;

import util.logging.Logger;

import com.tormemex.reportit.app.StringResources;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;

public class FtpSettings implements Serializable, Comparable<FtpSettings>
{

		/**
		 * Connection security choice. label is the text toSoap writes to the encryption property,
		 * labelRes is the display string resource, and defaultPort fills in a port that the host
		 * URI lacks.
		 */
		public enum EncryptionType
		{
				NONE("FTP", 21, StringResources.ftp_no_encryption),
				FTPS("FTPS", 990, StringResources.ftp_implicit_ftps),
				/**
				 * FTPES shares port 990 with FTPS, so the port fallback in fromSoap gives the same
				 * result for either.
				 */
				FTPES("FTPES", 990, StringResources.ftp_explicit_ftps);

				public final int labelRes;
				public final String label;
				public final int defaultPort;

				private EncryptionType(String label, int defaultPort,
								int labelRes)
				{
						this.label = label;
						this.defaultPort = defaultPort;
						this.labelRes = labelRes;
				}
		}

		private Integer settingsId;
		private String settingsName;
		private String host;
		private String userName;
		private String directory;
		/**
		 * Holds ciphertext from PasswordCipher while encryption is not NONE, and plain text while
		 * it is NONE. setEncryption keeps the two in step.
		 */
		private String password;
		private Float encodeSampleRate = 44100f;
		private AudioEncodeFormat encodeFormat = AudioEncodeFormat.AAC_LC;
		private String type;
		private String option1;
		private String option2;
		private String option3;
		private EncryptionType encryption = EncryptionType.NONE;
		private boolean disableEpasv = false;

		/**
		 * Starts at 21, the NONE default, to match the initial encryption value.
		 */
		private int port = EncryptionType.NONE.defaultPort;

		public FtpSettings()
		{

		}

		/**
		 * Builds settings from a SOAP object. Integer.parseInt throws NumberFormatException if id
		 * is not numeric text, and AudioEncodeFormat.fromCode throws on an unknown encodeFormat
		 * code.
		 */
		public static FtpSettings fromSoap(SoapObject so)
		{

				FtpSettings config = new FtpSettings();

				config.settingsId = Integer.parseInt(so.getPropertyAsString("id"));
				config.settingsName = SoapReader.getString(so, "settingsName");
				// The host property carries a URI with scheme, name and port. For a bare name with
				// no scheme, Uri.getHost returns null, so the raw string is kept as the host and
				// getPort gives -1.
				String uriString = SoapReader.getString(so, "host");
				Uri uri = Uri.parse(uriString);
				config.host = uri.getHost();
				if (config.host == null)
						config.host = SoapReader.getString(so, "host");

				config.port = uri.getPort();

				config.userName = SoapReader.getString(so, "userName");
				config.directory = SoapReader.getString(so, "directory");
				config.encodeSampleRate = SoapReader.getFloat(so,
								"encodeSampleRate");
				config.encodeFormat = AudioEncodeFormat.fromCode(SoapReader.getInt(so, "encodeFormat"));
				config.type = SoapReader.getString(so, "type");
				// A missing type defaults to "FTP".
				if (config.type == null) {
						config.type = "FTP";
				}
				config.option1 = SoapReader.getString(so, "f1");
				config.option2 = SoapReader.getString(so, "f2");
				config.option3 = SoapReader.getString(so, "f3");

				// Encryption is read before the password because it decides which property holds
				// it. An encrypted password is stored as received, still in ciphertext form.
				config.encryption = SoapReader.getEnum(so, "encryption",
								EncryptionType.NONE);
				if (config.encryption != EncryptionType.NONE) {
						config.password = SoapReader.getString(so, "encryptedPassword");
				} else {
						config.password = SoapReader.getString(so, "password");
				}

				config.disableEpasv = SoapReader.getBoolean(so, "disableEPASV", false);
				// No port in the host URI: fall back to the default for the encryption type
				if (config.port == -1) {
						if (config.getEncryption() == EncryptionType.NONE) {
								config.port = EncryptionType.NONE.defaultPort;
						} else {
								// Both FTPS and FTPES fall back to the FTPS port, 990.
								config.port = EncryptionType.FTPS.defaultPort;
						}
				}
				return config;
		}

		/**
		 * Inverse of fromSoap. addPropertyIfValue skips null values, so null fields are left out
		 * of the result.
		 */
		public SoapObject toSoap()
		{
				SoapObject so = new SoapObject("http://service.enterprise.vendor.example/",
								"FTPSettings");
				so.addPropertyIfValue("id", this.settingsId);
				so.addPropertyIfValue("settingsName", this.settingsName);

				so.addPropertyIfValue("host", String.format(Locale.ENGLISH, "%s://%s:%d",
								this.encryption == EncryptionType.NONE
												? "ftp"
												: "ftps", this.host, this.port));

				so.addPropertyIfValue("userName", this.userName);
				so.addPropertyIfValue("directory", this.directory);

				so.addPropertyIfValue("encodeSampleRate", this.encodeSampleRate);
				so.addPropertyIfValue("encodeFormat", this.encodeFormat.getCode());

				so.addPropertyIfValue("type", this.type);
				so.addPropertyIfValue("f1", this.option1);
				// Unlike f1 and f3, which are dropped when null, a null f2 is still sent through
				// addProperty as an explicit null entry.
				if (this.option2 == null) {
						so.addProperty("f2", null);
				} else {

						so.addPropertyIfValue("f2", this.option2);
				}
				so.addPropertyIfValue("f3", this.option3);

				// NONE is left out of the object altogether, since its value here is null.
				if (this.encryption != EncryptionType.NONE)
						so.addPropertyIfValue("encryption", this.encryption.label);
				else
						so.addPropertyIfValue("encryption", null);

				// disableEPASV is added on every call, false included.
				so.addProperty("disableEPASV", this.disableEpasv);

				// The stored field goes out unchanged. For NONE it is plain text under password;
				// otherwise it is ciphertext under encryptedPassword. The other key gets null and
				// is skipped.
				if (this.encryption == EncryptionType.NONE) {
						so.addPropertyIfValue("password", password);
						so.addPropertyIfValue("encryptedPassword", null);
				} else {
						so.addPropertyIfValue("encryptedPassword", password);
						so.addPropertyIfValue("password", null);
				}

				return so;
		}

		public void setDirectory(String encodeDirectory)
		{
				this.directory = encodeDirectory;
		}

		public void setDisableEpasv(boolean disableEpasv)
		{
				this.disableEpasv = disableEpasv;
		}

		public void setEncodeFormat(AudioEncodeFormat format)
		{
				this.encodeFormat = format;
		}

		public void setEncodeSampleRate(Float encodeSampleRate)
		{
				this.encodeSampleRate = encodeSampleRate;
		}

		/**
		 * Encrypts the given plain text and stores the ciphertext. Encryption must already be set,
		 * or this throws IllegalStateException.
		 */
		public void setEncryptedPassword(String password)
		{

				if (this.encryption == EncryptionType.NONE)
						throw new IllegalStateException("No Encryption Set");
				this.password = PasswordCipher.encrypt(password);

		}

		/**
		 * Switches the encryption mode and converts the stored password so the field still matches
		 * the new mode.
		 */
		public void setEncryption(EncryptionType encryption)
		{
				// From NONE to an encrypted mode with a non-empty password: encryption is set
				// first because setEncryptedPassword throws while it is NONE.
				if (this.encryption == EncryptionType.NONE
								&& encryption != EncryptionType.NONE
								&& this.password != null
								&& !this.password.isEmpty()) {
						this.encryption = encryption;
						try {
								setEncryptedPassword(this.password);
						} catch (Exception e) {
								Logger.i(e, "Exception setting encryption");
						}
				} else { // Set encryption to NONE.
						// From an encrypted mode to NONE: the password is decrypted while
						// encryption is still set, since getPassword throws under NONE. Only after
						// that is the mode set to NONE, because setPassword refuses plain text
						// while encryption is set.
						if (this.encryption != EncryptionType.NONE
										&& encryption == EncryptionType.NONE
										&& this.password != null
										&& !this.password.isEmpty()) {

								try {
										String plainTextPassword = this.getPassword();

										this.encryption = encryption;
										this.setPassword(plainTextPassword);
								} catch (Exception e) {
										Logger.i(e, "Exception setting encryption");
								}
						}

				}

				// Runs on every path, including after a logged failure. A switch between FTPS and
				// FTPES, or a null or empty password, leaves the password field untouched.
				this.encryption = encryption;
		}

		public void setOption1(String option)
		{
				this.option1 = option;

		}

		public void setOption2(String option)
		{
				this.option2 = option;

		}

		public void setOption3(String option)
		{
				this.option3 = option;

		}

		public void setHost(String host)
		{
				this.host = host;
		}

		/**
		 * Accepts plain text only and throws IllegalStateException while encryption is not NONE;
		 * setEncryptedPassword is the encrypted counterpart.
		 */
		public void setPassword(String password)
		{
				if (this.encryption != EncryptionType.NONE)
						throw new IllegalStateException("Encryption Set");
				this.password = password;
		}

		public void setPort(int port)
		{
				this.port = port;
		}

		public void setSettingsName(String settingsName)
		{
				this.settingsName = settingsName;
		}

		public void setType(String type)
		{
				this.type = type;

		}

		public void setUserName(String userName)
		{
				this.userName = userName;
		}

		/**
		 * Compares every field, including port, encryption and the stored form of the password.
		 * The same password held once as plain text and once as ciphertext therefore makes two
		 * settings unequal.
		 */
		@Override
		public boolean equals(Object obj)
		{
				if (this == obj)
						return true;
				if (obj == null)
						return false;
				if (getClass() != obj.getClass())
						return false;
				FtpSettings other = (FtpSettings) obj;
				if (disableEpasv != other.disableEpasv)
						return false;
				if (port != other.port)
						return false;
				if (directory == null) {
						if (other.directory != null)
								return false;
				} else if (!directory.equals(other.directory))
						return false;
				if (encodeFormat != other.encodeFormat)
						return false;
				if (encodeSampleRate == null) {
						if (other.encodeSampleRate != null)
								return false;
				} else if (!encodeSampleRate.equals(other.encodeSampleRate))
						return false;
				if (encryption != other.encryption)
						return false;
				if (host == null) {
						if (other.host != null)
								return false;
				} else if (!host.equals(other.host))
						return false;
				if (password == null) {
						if (other.password != null)
								return false;
				} else if (!password.equals(other.password))
						return false;
				if (option1 == null) {
						if (other.option1 != null)
								return false;
				} else if (!option1.equals(other.option1))
						return false;
				if (option2 == null) {
						if (other.option2 != null)
								return false;
				} else if (!option2.equals(other.option2))
						return false;
				if (option3 == null) {
						if (other.option3 != null)
								return false;
				} else if (!option3.equals(other.option3))
						return false;
				if (settingsId == null) {
						if (other.settingsId != null)
								return false;
				} else if (!settingsId.equals(other.settingsId))
						return false;
				if (settingsName == null) {
						if (other.settingsName != null)
								return false;
				} else if (!settingsName.equals(other.settingsName))
						return false;
				if (type == null) {
						if (other.type != null)
								return false;
				} else if (!type.equals(other.type))
						return false;
				if (userName == null) {
						if (other.userName != null)
								return false;
				} else if (!userName.equals(other.userName))
						return false;
				return true;
		}

		/**
		 * Orders by settings name ignoring case, with null counted as "", then by id when both ids
		 * are set; otherwise returns 0. Example: "beta" with id 3 against "Beta" with id 7 tie on
		 * name, then 3 against 7 gives a negative result.
		 */
		@Override
		public int compareTo(FtpSettings another)
		{
				if (this.equals(another))
						return 0;
				int nameComp = Objects.toString(this.getSettingsName(), "").toLowerCase()
								.compareTo(Objects.toString(another.getSettingsName(), "").toLowerCase());
				if (nameComp != 0)
						return nameComp;
				int idComp = this.getSettingsId() == null || another.getSettingsId() == null ? 0
								: this.getSettingsId().compareTo(another.getSettingsId());
				if (idComp != 0)
						return idComp;

				return 0;

		}

		/**
		 * Copies field by field and bypasses the setters, so the password is taken in its stored
		 * form with no re-encryption and no mode check.
		 */
		public FtpSettings copy()
		{
				FtpSettings copy = new FtpSettings();
				copy.settingsId = this.settingsId;
				copy.settingsName = this.settingsName;
				copy.host = this.host;

				copy.userName = this.userName;
				copy.directory = this.directory;
				copy.password = this.password;
				copy.encodeSampleRate = this.encodeSampleRate;
				copy.encodeFormat = this.encodeFormat;
				copy.type = this.type;
				copy.option1 = this.option1;
				copy.option2 = this.option2;
				copy.option3 = this.option3;
				copy.encryption = this.encryption;
				copy.disableEpasv = this.disableEpasv;
				copy.port = this.port;
				return copy;
		}

		/**
		 * Combines the same fields that equals compares, in a fixed order, so equal settings
		 * produce equal hashes.
		 */
		@Override
		public int hashCode()
		{
				final int prime = 31;
				int result = 0;
				result = prime
								* result
								+ (settingsId == null ? 0 : settingsId.hashCode());
				result = prime
								* result
								+ (settingsName == null ? 0 : settingsName.hashCode());
				result = prime * result
								+ (host == null ? 0 : host.hashCode());
				result = prime * result
								+ (userName == null ? 0 : userName.hashCode());
				result = prime * result
								+ (directory == null ? 0 : directory.hashCode());
				result = prime * result
								+ (password == null ? 0 : password.hashCode());
				result = prime
								* result
								+ (encodeSampleRate == null ? 0
												: encodeSampleRate.hashCode());
				result = prime
								* result
								+ (encodeFormat == null ? 0 : encodeFormat.hashCode());
				result = prime * result
								+ (option1 == null ? 0 : option1.hashCode());
				result = prime * result
								+ (option2 == null ? 0 : option2.hashCode());
				result = prime * result
								+ (option3 == null ? 0 : option3.hashCode());
				result = prime * result
								+ (type == null ? 0 : type.hashCode());
				result = prime
								* result
								+ (encryption == null ? 0 : encryption.hashCode());
				result = prime * result
								+ (disableEpasv ? 1 : 0);
				result = prime * result + port;
				return result;
		}

		public String getDirectory()
		{
				return this.directory;
		}

		/**
		 * @return the encodeFormat
		 */
		public AudioEncodeFormat getEncodeFormat()
		{
				return this.encodeFormat;
		}

		/**
		 * @return the encodeSampleRate
		 */
		public Float getEncodeSampleRate()
		{
				return this.encodeSampleRate;
		}

		/**
		 * Returns the decrypted plain text. It works only while encryption is set and throws
		 * IllegalStateException under NONE.
		 */
		public String getPassword()
		{
				if (this.encryption == EncryptionType.NONE)
						throw new IllegalStateException("FTP Password NOT Encrypted - No Encryption used");

				return PasswordCipher.decrypt(this.password);
		}

		public EncryptionType getEncryption()
		{
				return this.encryption;
		}

		public String getOption1()
		{
				return this.option1;
		}

		public String getOption2()
		{
				return this.option2;
		}

		public String getOption3()
		{
				return this.option3;
		}

		public String getHost()
		{
				return this.host;
		}

		public Integer getSettingsId()
		{
				return this.settingsId;
		}

		/**
		 * Returns the stored field unchanged, which is plain text here. It works only while
		 * encryption is NONE and throws otherwise.
		 */
		public String getEncryptedPassword()
		{

				if (this.encryption != EncryptionType.NONE)
						throw new IllegalStateException("Encryption used - Password Encrypted");

				return this.password;

		}

		public int getPort()
		{
				return this.port;
		}

		public String getSettingsName()
		{
				return this.settingsName;
		}

		public String getType()
		{
				return this.type;
		}

		public String getUserName()
		{
				return this.userName;
		}

		public boolean isDisableEpasv()
		{
				return this.disableEpasv;
		}

		/**
		 * Leaves out encryption, port and disableEpasv.
		 */
		@Override
		public String toString()
		{
				return "FTPSettings [id=" + settingsId
								+ ", settingsName=" + settingsName + ", host="
								+ host + ", userName=" + userName
								+ ", directory=" + directory + ", password="
								+ password + ", encodeSampleRate="
								+ encodeSampleRate + ", encodeFormat="
								+ encodeFormat + ", f1=" + option1 + ", f2="
								+ option2 + ", f3=" + option3 + ", type="
								+ type + "]";
		}

}
