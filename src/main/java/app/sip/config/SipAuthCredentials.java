/*
 * Holds SIP authentication credentials and converts them to and from ksoap2 SoapObjects,
 * decrypting the password on read and encrypting it on write through PasswordCodec. The
 * no-argument constructor sets data type 0, scheme digest and realm *, and fromSoap falls back to
 * these same values when a property is absent. Equality and hashing use the credential id when
 * this object has one, otherwise object identity.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class SipAuthCredentials implements Serializable
{
	/**
	 * Filled only by fromSoap; copyFrom does not copy it, so an object made by the copy
	 * constructor has no id.
	 */
	private Integer credentialId;
	
	private String username;
	
	/**
	 * Holds the plain password despite its name: fromSoap stores the decrypted value and toSoap
	 * encrypts it again.
	 */
	private String encryptedData;
	
	private Integer dataType;
	
	private String realm;
	
	private String scheme;
	
	public SipAuthCredentials()
	{
		setDataType(0);		
		setScheme("digest");	
		setRealm("*");
	}
	
	public SipAuthCredentials(SipAuthCredentials authCreds)
	{
		// Defaults are applied first and then overwritten by the source's values; setRealm turns a
		// null or empty source realm back into *.
		this();
		copyFrom(authCreds);
	}

	public static SipAuthCredentials fromSoap(SoapObject requestObj)
	{
		SipAuthCredentials credentials = null;
		
		if (requestObj != null)
		{
			credentials = new SipAuthCredentials();
			
			credentials.credentialId = requestObj.hasProperty("id") ? 
				SoapReader.getInt(requestObj, "id") : null;
			
			credentials.username = requestObj.hasProperty("username") ? 
				SoapReader.getString(requestObj, "username") : null;
				
			// A non-numeric dataType throws NumberFormatException out of fromSoap, unlike a
			// decryption failure below.
			credentials.dataType = requestObj.hasProperty("dataType") ? 
				Integer.parseInt(requestObj.getPropertyAsString("dataType")) : 0;
					
			String encryptedPassword = requestObj.hasProperty("encryptedData") ? 
				SoapReader.getString(requestObj, "encryptedData") : null;
				
			// If decoding or decryption throws, encryptedData stays null while the other fields
			// are still filled.
			try
			{
				credentials.encryptedData = encryptedPassword != null ? 
						PasswordCodec.decrypt(encryptedPassword) : null;
			}
			catch (Exception ex)
			{
				// Encrypted password is invalid
				ex.printStackTrace();
			}
				
			// Assigned directly, so an empty realm property stays empty instead of becoming * as
			// setRealm would make it.
			credentials.realm = requestObj.hasProperty("realm") ? 
				SoapReader.getString(requestObj, "realm") : "*";
				
			credentials.scheme = requestObj.hasProperty("scheme") ? 
				SoapReader.getString(requestObj, "scheme") : "digest";
		}		
		return credentials;
	}
	
	public void copyFrom(SipAuthCredentials authCreds)
	{
		setUsername(authCreds.getUsername());
		setDataType(authCreds.getDataType());
		setEncryptedData(authCreds.getEncryptedData());
		setRealm(authCreds.getRealm());
		setScheme(authCreds.getScheme());
	}

	public String getEncryptedData()
	{
		return encryptedData;
	}

	public Integer getDataType()
	{
		return dataType;
	}

	public Integer getCredentialId()
	{
		return credentialId;
	}

	public boolean equals(Object object)
	{
		boolean equals = super.equals(object);
		// Ids are compared only when this object has one; two credentials without ids are equal
		// only if they are the same object.
		if (!equals && getCredentialId() != null && 
				object instanceof SipAuthCredentials)
		{
			SipAuthCredentials otherCredential = (SipAuthCredentials)object;
			equals = getCredentialId().equals(otherCredential.getCredentialId());
		}		
		return equals;
	}

	public String getRealm()
	{
		return realm;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getUsername()
	{
		return username;
	}

	public int hashCode()
	{
		return credentialId == null ? super.hashCode() : getCredentialId().hashCode();
	}

	public SoapObject toSoap()
	{
		SoapObject requestObj = new SoapObject("", "SIPAuthCredentials");
		
		requestObj.addPropertyIfValue("id", credentialId);
		requestObj.addPropertyIfValue("dataType", dataType);
		String encryptedPassword = null;
		// If encryption fails, the password is left out of the request, because addPropertyIfValue
		// skips null values.
		try {
			encryptedPassword = 
				encryptedData != null ? PasswordCodec.encrypt(encryptedData) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		requestObj.addPropertyIfValue("encryptedData", encryptedPassword);		
		requestObj.addPropertyIfValue("realm", realm);
		requestObj.addPropertyIfValue("scheme", scheme);
		requestObj.addPropertyIfValue("username", username);
		
		return requestObj;
	}

	public void setEncryptedData(String encryptedData)
	{
		this.encryptedData = encryptedData;
	}

	public void setDataType(Integer dataType)
	{
		this.dataType = dataType;
	}

	public void setRealm(String realm)
	{
		if (realm == null || "".equals(realm))
			realm = "*";
		this.realm = realm;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String toString()
	{
		// The password is replaced by a fixed mask so it does not appear in logs.
		return "SIPAuthCredentials[id=" + credentialId + ", username=" + username 
				+ ", encryptedData=*****************, dataType=" + dataType 
				+ ", realm=" + realm 
				+ ", scheme=" + scheme + "]";
	}
}
