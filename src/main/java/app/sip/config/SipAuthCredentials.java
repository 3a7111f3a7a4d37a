package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;

import org.ksoap2.c.k;

public class SipAuthCredentials implements Serializable
{
	private Integer credentialId;
	
	private String username;
	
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
		this();
		copyFrom(authCreds);
	}

	public static SipAuthCredentials fromSoap(k requestObj)
	{
		SipAuthCredentials credentials = null;
		
		if (requestObj != null)
		{
			credentials = new SipAuthCredentials();
			
			credentials.credentialId = requestObj.C("id") ? 
				SoapReader.getInt(requestObj, "id") : null;
			
			credentials.username = requestObj.C("username") ? 
				SoapReader.getString(requestObj, "username") : null;
				
			credentials.dataType = requestObj.C("dataType") ? 
				Integer.parseInt(requestObj.A("dataType")) : 0;
					
			String encryptedPassword = requestObj.C("encryptedData") ? 
				SoapReader.getString(requestObj, "encryptedData") : null;
				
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
				
			credentials.realm = requestObj.C("realm") ? 
				SoapReader.getString(requestObj, "realm") : "*";
				
			credentials.scheme = requestObj.C("scheme") ? 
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

	public k toSoap()
	{
		k requestObj = new k("", "SIPAuthCredentials");
		
		requestObj.u("id", credentialId);
		requestObj.u("dataType", dataType);
		String encryptedPassword = null;
		try {
			encryptedPassword = 
				encryptedData != null ? PasswordCodec.encrypt(encryptedData) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		requestObj.u("encryptedData", encryptedPassword);		
		requestObj.u("realm", realm);
		requestObj.u("scheme", scheme);
		requestObj.u("username", username);
		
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
		return "SIPAuthCredentials[id=" + credentialId + ", username=" + username 
				+ ", encryptedData=*****************, dataType=" + dataType 
				+ ", realm=" + realm 
				+ ", scheme=" + scheme + "]";
	}
}
