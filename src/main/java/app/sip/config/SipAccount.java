/*
 * Holds one SIP account's settings and converts them to and from ksoap2 SoapObject trees,
 * including nested lists of credentials and proxies. fromSoap builds an instance from a reply,
 * toSoap writes one back, and copyFrom copies another account into this one. Username and domain
 * share one accountUri string, "sip:user@domain", and host and port share one registrarUri string,
 * "sip:host[:port]". Their getters parse these strings. Their setters rebuild the whole string
 * from the new part plus the other part read back, so each setter keeps the other half.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SipAccount implements Serializable
{
	public final static Boolean DEFAULT_ACCOUNT_ENABLED = false;
	
	/**
	 * 300000 ms is five minutes. It is used when a reply omits the timeout, and the getter returns
	 * it when the field is null.
	 */
	public final static Long DEFAULT_REGISTRATION_TIMEOUT_MS = 300000l;
	
	/**
	 * This port is assumed when registrarUri carries none, and setHost and setPort never write it
	 * into the URI.
	 */
	public final static Integer DEFAULT_PORT = 5060;
		
	/**
	 * Identity for equals and hashCode. Only fromSoap assigns it, and copyFrom leaves it
	 * untouched.
	 */
	private Integer accountId;
	
	private Boolean accountEnabled;
	
	/**
	 * Holds "sip:user@domain"; getUsername, getDomain and their setters parse and rebuild it.
	 */
	private String accountUri;
	
	private String idUri;
	
	/**
	 * Holds "sip:host" or "sip:host:port"; getHost, getPort, setHost and setPort work on it.
	 */
	private String registrarUri;
	
	private String registrationBehaviour;
	
	private Long registrationTimeoutMs;

	/**
	 * Stays null until a getter creates it lazily, so the getter never returns null.
	 */
	private List<SipAuthCredentials> authCreds;
	
	private List<SipProxy> proxies;
	
	/**
	 * Only the enabled flag and the timeout get defaults; all other fields start null.
	 */
	public SipAccount()
	{
		setAccountEnabled(DEFAULT_ACCOUNT_ENABLED);
		setRegistrationTimeoutMs(DEFAULT_REGISTRATION_TIMEOUT_MS);
	}
	
	public SipAccount(SipAccount account)
	{
		this();
		copyFrom(account);
	}

	/**
	 * Returns null for null input. Missing values fall back as follows: id and strings become
	 * null, enabled becomes false, and the timeout becomes the default. Long.parseLong throws
	 * NumberFormatException on non-numeric text, and that exception escapes this method.
	 */
	public static SipAccount fromSoap(SoapObject requestObj)
	{
		SipAccount account = null;
		
		if (requestObj != null)
		{
			account = new SipAccount();
			
			account.accountId = requestObj.hasProperty("id") ? 
					SoapReader.getInt(requestObj, "id") : null;
			
			account.accountEnabled = requestObj.hasProperty("accountEnabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("accountEnabled")) : DEFAULT_ACCOUNT_ENABLED;
			
			account.registrarUri = requestObj.hasProperty("registrarURI") ? 
					SoapReader.getString(requestObj, "registrarURI") : null;

			account.registrationBehaviour = requestObj.hasProperty("registrationBehaviour") ? 
					SoapReader.getString(requestObj, "registrationBehaviour") : null;
					
			account.registrationTimeoutMs = requestObj.hasProperty("registrationTimeoutMS") ? 
					Long.parseLong(requestObj.getPropertyAsString("registrationTimeoutMS")) : DEFAULT_REGISTRATION_TIMEOUT_MS;
			
			account.accountUri = requestObj.hasProperty("user") ? 
					SoapReader.getString(requestObj, "user") : null;

			// Read authCreds
			PropertyInfo thisAttribute;
			account.authCreds = new ArrayList();
			// Each credential arrives as its own property named authCreds, so a lookup by name
			// would reach only one. Scanning every index collects each match in reply order.
			if (requestObj.hasProperty("authCreds"))
			{
				for (int i = 0; i < requestObj.getPropertyCount(); i++)
				{
					thisAttribute = new PropertyInfo();
					requestObj.getPropertyInfo(i, thisAttribute);
					if (thisAttribute.name.equals("authCreds"))
						account.authCreds.add(SipAuthCredentials.fromSoap((SoapObject)requestObj.getProperty(i)));
				}
			}
			
			// Read proxies
			account.proxies = new ArrayList();
			// Uses the same per-index scan, because proxies entries repeat under one name.
			if (requestObj.hasProperty("proxies"))
			{
				for (int i = 0; i < requestObj.getPropertyCount(); i++)
				{
					thisAttribute = new PropertyInfo();
					requestObj.getPropertyInfo(i, thisAttribute);
					if (thisAttribute.name.equals("proxies"))
						account.proxies.add(SipProxy.fromSoapObject((SoapObject)requestObj.getProperty(i)));
				}
			}
		}
		
		return account;
	}
	
	/**
	 * Overwrites every field except accountId, and account must not be null. Each credential and
	 * proxy goes through its copy constructor instead of being shared. The existing list object is
	 * cleared and refilled in place, so any holder of that list sees the new contents.
	 */
	public void copyFrom(SipAccount account)
	{
		setAccountEnabled(account.getAccountEnabled());
		setRegistrarUri(account.getRegistrarUri());
		setRegistrationBehaviour(account.getRegistrationBehaviour());
		setRegistrationTimeoutMs(account.getRegistrationTimeoutMs());
		setAccountUri(account.getAccountUri());
		
		// Copy auth creds
		List<SipAuthCredentials> newAuthCreds = getAuthCreds();
		if (newAuthCreds == null)
			newAuthCreds = new ArrayList<SipAuthCredentials>();
		else
			newAuthCreds.clear();
		
		if (account.getAuthCreds() != null)
		{
			for (SipAuthCredentials curAuthCred : account.getAuthCreds())
			{
				newAuthCreds.add(new SipAuthCredentials(curAuthCred));
			}
		}
		setAuthCreds(newAuthCreds);
		
		// Copy proxies
		List<SipProxy> newProxies = getProxies();
		if (newProxies == null)
			newProxies = new ArrayList<SipProxy>();
		else
			newProxies.clear();
		
		if (account.getProxies() != null)
		{
			for (SipProxy curProxy : account.getProxies())
			{
				newProxies.add(new SipProxy(curProxy));
			}
		}
		
		setProxies(newProxies);
	}

	public Boolean getAccountEnabled()
	{
		return accountEnabled;
	}

	public List<SipAuthCredentials> getAuthCreds()
	{
		if (authCreds == null)
			authCreds = new ArrayList<SipAuthCredentials>();
		return authCreds;
	}

	public String getDomain()
	{
		String accountUri = getAccountUri();
		
		if (accountUri != null)
		{
			if (accountUri.startsWith("sip:"))
				accountUri = accountUri.substring("sip:".length());
			if (accountUri.contains("@"))
			{
				String[] splits = accountUri.split("@");
				if (splits.length > 1)
					return splits[1];	
			}
		}
		return null;
	}

	/**
	 * The same object is always equal to itself. Otherwise two accounts are equal only when this
	 * one has an id and the other is a SipAccount with the same id. Accounts without ids compare
	 * by identity alone.
	 */
	public boolean equals(Object object)
	{
		boolean equals = super.equals(object);
		if (!equals && getAccountId() != null && 
			object instanceof SipAccount)
		{
			SipAccount otherAccount = (SipAccount)object;
			equals = getAccountId().equals(otherAccount.getAccountId());
		}		
		return equals;
	}

	public Integer getAccountId()
	{
		return accountId;
	}

	public List<SipProxy> getProxies()
	{
		if (proxies == null)
			proxies = new ArrayList<SipProxy>();
		return proxies;
	}

	/**
	 * Strips "sip:" and returns the text before the first colon, so "sip:reg.example.com:5080"
	 * gives "reg.example.com". Without a colon, the whole remainder is returned.
	 */
	public String getHost()
	{
		String registrarUri = getRegistrarUri();
		
		if (registrarUri != null)
		{
			if (registrarUri.startsWith("sip:"))
				registrarUri = registrarUri.substring(4);

			String[] splits = registrarUri.split(":");
			if (splits.length > 0)
				return splits[0];
		}
		return null;
	}

	/**
	 * Matches equals: uses the id's hash when an id is set, and the identity hash otherwise.
	 */
	public int hashCode()
	{
		return accountId == null ? super.hashCode() : getAccountId().hashCode();
	}

	/**
	 * Falls back to 5060 when registrarUri is null, has no second colon-separated part, or that
	 * part is not a number. For example, "sip:reg.example.com:5080" gives 5080, and
	 * "sip:reg.example.com:x" gives 5060.
	 */
	public Integer getPort()
	{
		Integer port = DEFAULT_PORT;
		String portUri = getRegistrarUri();
		
		if (portUri != null)
		{
			if (portUri.startsWith("sip:"))
				portUri = portUri.substring(4);

			String[] splits = portUri.split(":");
			if (splits.length > 1)
			{
				try
				{
					port = Integer.valueOf(splits[1]);	
				}
				catch (Exception ex)
				{
					// Port number not parsed, use default
				}
			}
		}		
		return port;
	}

	public String getRegistrarUri()
	{
		return registrarUri;
	}

	public String getRegistrationBehaviour()
	{
		return registrationBehaviour;
	}

	public Long getRegistrationTimeoutMs()
	{
		return registrationTimeoutMs == null ? DEFAULT_REGISTRATION_TIMEOUT_MS : 
			registrationTimeoutMs;
	}

	public String getAccountUri()
	{
		return accountUri;
	}

	public String getUsername()
	{
		String accountUri = getAccountUri();
		
		if (accountUri != null)
		{
			if (accountUri.startsWith("sip:"))
				accountUri = accountUri.substring(4);

			String[] splits = accountUri.split("@");
			if (splits.length > 0)
				return splits[0];
		}
		return null;
	}

	/**
	 * Scalars go through addPropertyIfValue, which skips nulls, so an unset timeout is omitted
	 * rather than sent as the default the getter reports. A credential is written only if its
	 * username or encrypted data is non-empty, and a proxy only if its host is non-empty. Each one
	 * becomes a separate repeated property, the shape fromSoap scans for.
	 */
	public SoapObject toSoap()
	{
		SoapObject requestObj = new SoapObject("", "SIPAccount");
				
		requestObj.addPropertyIfValue("id", accountId);
		
		requestObj.addPropertyIfValue("accountEnabled", accountEnabled);
		
		if (authCreds != null && authCreds.size() != 0)
		{		
			for (SipAuthCredentials credential : authCreds)
			{
				String username = credential.getUsername();
				String password = credential.getEncryptedData();
				
				if ((username != null && !"".equals(username))
						|| (password != null && !"".equals(password)))
				{
					requestObj.addProperty("authCreds", credential.toSoap());
				}
			}
		}
		
		if (proxies != null && proxies.size() != 0)
		{		
			for (SipProxy proxy : proxies)
			{
				String host = proxy.getHost();
				
				if ((host != null && !"".equals(host)))
				{
					requestObj.addProperty("proxies", proxy.toSoapObject());
				}
			}
		}
		
		requestObj.addPropertyIfValue("registrarURI", registrarUri);
		requestObj.addPropertyIfValue("registrationBehaviour", registrationBehaviour);
		requestObj.addPropertyIfValue("registrationTimeoutMS", registrationTimeoutMs);
		requestObj.addPropertyIfValue("user", accountUri);
		
		return requestObj;		
	}

	public void setAccountEnabled(Boolean accountEnabled)
	{
		this.accountEnabled = accountEnabled;
	}

	public void setAuthCreds(List<SipAuthCredentials> authCreds)
	{
		this.authCreds = authCreds;
	}

	public void setDomain(String domain)
	{
		String username = getUsername();
		if (username == null)
			username = "";
		
		domain = domain == null ? "" : domain.trim();
		String accountUri;
		if (username.length() > 0 && domain.length() > 0)
		{
			accountUri = username + "@" + domain;
		}
		else if (domain.length() > 0)
		{
			accountUri = "@" + domain;
		}
		else
		{
			accountUri = username;
		}		
		
		if (accountUri.length() > 0)
			accountUri = "sip:" + accountUri;		
		else
			accountUri = null;
		setAccountUri(accountUri);
	}

	public void setProxies(List<SipProxy> proxies)
	{
		this.proxies = proxies;
	}

	/**
	 * Keeps the port parsed from the current registrarUri. A 5060 port is never written, and a
	 * blank host with the default port clears the URI to null. Host "reg.example.com" with current
	 * port 5080 gives "sip:reg.example.com:5080". A blank host with port 5080 gives "sip::5080",
	 * which getHost reads back as an empty host.
	 */
	public void setHost(String host)
	{
		host = host == null ? "" : host.trim();		
		Integer port = getPort();
		String registrarUri = null;
		
		if (host.length() > 0 || port.intValue() != DEFAULT_PORT.intValue())
		{
			registrarUri = "sip:" + host;
			if (port.intValue() != DEFAULT_PORT.intValue())
				registrarUri += ":" + port.toString();
		}
		setRegistrarUri(registrarUri);
	}

	/**
	 * Mirrors setHost: null becomes 5060, and the current host is kept. With host
	 * "reg.example.com", setPort(5060) stores "sip:reg.example.com", while setPort(5080) stores
	 * "sip:reg.example.com:5080".
	 */
	public void setPort(Integer port)
	{
		String host = getHost();
		
		if (host == null)
			host = "";
		if (port == null)
			port = DEFAULT_PORT;
		
		String registrarUri = null;
		
		if (host.length() > 0 || port.intValue() != DEFAULT_PORT.intValue())
		{
			registrarUri = "sip:" + host;
			if (port.intValue() != DEFAULT_PORT.intValue())
				registrarUri += ":" + port.toString();
		}
		setRegistrarUri(registrarUri);
	}

	public void setRegistrarUri(String registrarUri)
	{
		this.registrarUri = registrarUri;
	}

	public void setRegistrationBehaviour(String registrationBehaviour)
	{
		this.registrationBehaviour = registrationBehaviour;
	}

	public void setRegistrationTimeoutMs(Long registrationTimeoutMs)
	{
		this.registrationTimeoutMs = registrationTimeoutMs;
	}

	public void setAccountUri(String accountUri)
	{
		this.accountUri = accountUri;
	}

	public void setUsername(String username)
	{
		username = username == null ? "" : username.trim();		
		String domain = getDomain();
		String accountUri;
		
		if (domain == null)
		{
			accountUri = username;
		}
		else if (username.length() > 0 && domain.trim().length() > 0)
		{
			accountUri = username + "@" + domain.trim();
		}
		else
		{
			accountUri = "@" + domain;
		}		
		
		if (accountUri.length() > 0)
			accountUri = "sip:" + accountUri;	
		else
			accountUri = null;
		setAccountUri(accountUri);
	}
	
	/**
	 * Nested credential and proxy lists print through their elements' own toString.
	 */
	public String toString()
	{
		return "SIPAccount[id=" + accountId + ", accountEnabled=" + accountEnabled
				+ ", idURI=" + idUri + ", registrarURI=" + registrarUri
				+ ", registrationBehaviour=" + registrationBehaviour 
				+ ", registrationTimeoutMS=" + registrationTimeoutMs
				+ ", authCreds=" + authCreds + ", proxies=" + proxies + "]";
	}
}
