/*
 * Builds an account object from a SOAP response, filling its own fields from nested SOAP objects
 * and the inherited account state through UserAccount setters. Several inherited values (display
 * name, enabled flag, user name) are copied from the nested user, so fromSoapObject needs a "user"
 * property. toString prints the fields of this class and then appends the text of the superclass.
 */
package app.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * This class represents tiePhone account.
 */
public class SubTiePhoneAccount extends UserAccount implements Serializable {

	/**
	 * Null unless the response carries a "defaultFTPSettings" property; the same holds for the
	 * contact and the settings store below.
	 */
	private FtpSettings defaultFtpSettings;

	private TiePhoneContact defaultTiePhoneContact;

	private Integer defaultTiePhoneContactEndPointId;

	private String emailAddress;

	private SettingsStore tiePhoneSettings;

	private User user;

	private Integer userDomainGroupId;

	/**
	 * creates tiePhone account object from given soap object
	 * 
	 * @param soapObject
	 *            the soap object to read
	 * @return SubTiePhoneAccount instance
	 */
	public static SubTiePhoneAccount fromSoapObject(SoapObject soapObject) {
		// The three optional nested objects are parsed only when their property is present, so
		// their fields stay null otherwise.
		SubTiePhoneAccount subTiePhoneAccount = new SubTiePhoneAccount();
		if (soapObject.hasProperty("tiePhoneSettings")) {
			SoapObject settingsStore = (SoapObject) soapObject.getProperty("tiePhoneSettings");
			subTiePhoneAccount.tiePhoneSettings = SettingsStore.fromSoap(settingsStore);
		}

		if (soapObject.hasProperty("defaultFTPSettings")) {
			SoapObject ftp = (SoapObject) soapObject.getProperty("defaultFTPSettings");
			subTiePhoneAccount.defaultFtpSettings = FtpSettings.fromSoap(ftp);
		}

		if (soapObject.hasProperty("defaultTiePhoneContact")) {
			SoapObject defaultTiePhoneContactSoapObject = (SoapObject) soapObject.getProperty("defaultTiePhoneContact");
			subTiePhoneAccount.defaultTiePhoneContact = TiePhoneContact.fromSoapObject(defaultTiePhoneContactSoapObject);
		}

		subTiePhoneAccount.userDomainGroupId = SoapReader.getInt(soapObject, "userDomainGroupId");

		subTiePhoneAccount.defaultTiePhoneContactEndPointId = SoapReader.getInt(soapObject, "defaultTiePhoneContactEndPointId");

		// Unlike the optional parts above, "user" is read without a presence check, and the user
		// is dereferenced below.
		SoapObject userObject = (SoapObject) soapObject.getProperty("user");
		subTiePhoneAccount.user = User.fromSoap(userObject);

		subTiePhoneAccount.emailAddress = SoapReader.getString(soapObject, "emailAddress");

		// Boolean.valueOf yields true only for the text "true" in any letter case; any other text
		// or null gives false, so "yes" or "1" become false.
		subTiePhoneAccount.setDeletedAccount(Boolean.valueOf(SoapReader.getString(soapObject, "deletedAccount")));

		// These three values come from the nested user rather than from the account element
		// itself.
		subTiePhoneAccount.setDisplayName(subTiePhoneAccount.user.getDisplayName());
		subTiePhoneAccount.setEnabled(subTiePhoneAccount.user.isEnabled());
		subTiePhoneAccount.setId(SoapReader.getInt(soapObject, "id"));
		subTiePhoneAccount.setPlaceholder(Boolean.valueOf(SoapReader.getString(soapObject, "placeholder")));
		subTiePhoneAccount.setTag(SoapReader.getString(soapObject, "tag"));
		subTiePhoneAccount.setUserName(subTiePhoneAccount.user.getUserName());

		return subTiePhoneAccount;
	}

	@Override
	public String toString() {
		// The fields of this class come first, then the superclass text is appended after the
		// closing bracket.
		return "SubTiePhoneAccount [tiePhoneSettings=" + tiePhoneSettings + ", userDomainGroupId=" + userDomainGroupId + ", defaultTiePhoneContact=" + defaultTiePhoneContact + ", defaultTiePhoneContactEndPointId=" + defaultTiePhoneContactEndPointId + ", defaultFTPSettings=" + defaultFtpSettings + "]" + super.toString();
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public User getUser() {
		return user;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

}
