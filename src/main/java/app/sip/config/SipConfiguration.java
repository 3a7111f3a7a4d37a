/*
 * Holds the client's global SIP settings and one nested SipAccount, and converts them to and from
 * ksoap2 SoapObject trees. The settings cover port ranges, codec order, ICE, STUN, TURN and IPv6
 * switches, outbound proxies with their credentials, and STUN servers. fromSoap parses a reply,
 * toSoap builds a request, and copyFrom copies another configuration, handing the account to
 * SipAccount. The TURN password is kept decrypted in memory and goes through PasswordCodec only at
 * the SOAP boundary. TURN host and port share one turnServer string, "host[:port]", rebuilt by
 * their setters the way SipAccount rebuilds its registrar URI.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SipConfiguration implements Serializable
{
	/**
	 * The other four switch defaults chain back to this one, so every switch starts false.
	 */
	public final static Boolean DEFAULT_IPV6_ENABLED = false;
	
	public final static Boolean DEFAULT_STUN_ENABLED = DEFAULT_IPV6_ENABLED;
	
	public final static Boolean DEFAULT_ICE_ENABLED = DEFAULT_STUN_ENABLED;
	
	public final static Boolean DEFAULT_TURN_ENABLED = DEFAULT_ICE_ENABLED;
	
	public final static Boolean DEFAULT_OUTBOUND_PROXY_ENABLED = DEFAULT_TURN_ENABLED;
	
	/**
	 * Set to 0 by the constructor, and by fromSoap when the reply omits the value; the same
	 * applies to audioPortStart.
	 */
	private Integer audioPortEnd;
	
	private Integer audioPortStart;
	
	/**
	 * Identity for equals and hashCode. fromSoap sets it, and copyFrom never touches it.
	 */
	private Integer configId;
	
	/**
	 * Set to 0 by the constructor and by fromSoap when absent; the getter also maps null to 0.
	 */
	private Integer sessionPort;
	
	private Boolean iceEnabled;
	
	private Boolean ipv6Enabled;
	
	private Boolean outboundProxyEnabled;
	
	private Boolean stunEnabled;
	
	private Boolean turnEnabled;
	
	/**
	 * Comma-separated codec list. It is "opus,G722,PCMU,PCMA" from the constructor and from
	 * fromSoap when the reply has none.
	 */
	private String codecOrder;
	
	private String otherOptions;
	
	private String publicAddress;
	
	/**
	 * Decrypted form. fromSoap fills it through PasswordCodec.decrypt, and toSoap encrypts it
	 * again before sending.
	 */
	private String turnPassword;
	
	/**
	 * Holds "host" or "host:port" with no scheme; the TURN host and port accessors parse and
	 * rebuild it.
	 */
	private String turnServer;
	
	private String turnUserName;
	
	/**
	 * Set by the constructor, but copyFrom sets it to null when the source configuration has none.
	 */
	private SipAccount account;
	
	private List<SipProxy> outboundProxies;
	
	private List<SipAuthCredentials> proxyAuthCreds;
	
	private List<SipStunServer> stunServers;
	
	public SipConfiguration()
	{
		// The account is created first so a configuration always starts with one, even if a reply
		// later omits it.
		setAccount(new SipAccount());
		setSessionPort(0);
		setAudioPortEnd(0);
		setAudioPortStart(0);
		setCodecOrder("opus,G722,PCMU,PCMA");
		setIpv6Enabled(DEFAULT_IPV6_ENABLED);
		setStunEnabled(DEFAULT_STUN_ENABLED);
		setIceEnabled(DEFAULT_ICE_ENABLED);
		setTurnEnabled(DEFAULT_TURN_ENABLED);
		setOutboundProxyEnabled(DEFAULT_OUTBOUND_PROXY_ENABLED);
	}
	
	public SipConfiguration(SipConfiguration config)
	{
		this();
		copyFrom(config);
	}
	
	/**
	 * Returns null for null input. Integer.parseInt throws NumberFormatException on non-numeric
	 * port text, and that exception escapes this method. Boolean.parseBoolean treats any text
	 * other than "true", ignoring case, as false.
	 */
	public static SipConfiguration fromSoap(SoapObject requestObj)
	{
		SipConfiguration configuration = null;
		
		if (requestObj != null)
		{
			configuration = new SipConfiguration();
			
			// Read without a hasProperty check, unlike the fields after it.
			configuration.configId = SoapReader.getInt(requestObj, "id");
			
			configuration.audioPortStart = 
					requestObj.hasProperty("audioPortRangeStart") ? 
					Integer.parseInt(requestObj.getPropertyAsString("audioPortRangeStart")) : 0;
					
			configuration.audioPortEnd = 
					requestObj.hasProperty("audioPortRangeEnd") ? 
					Integer.parseInt(requestObj.getPropertyAsString("audioPortRangeEnd")) : 0;
					
			configuration.codecOrder = 
					requestObj.hasProperty("codecOrder") ? 
					SoapReader.getString(requestObj, "codecOrder") : "opus,G722,PCMU,PCMA";
					
			configuration.iceEnabled = 
					requestObj.hasProperty("iceEnabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("iceEnabled")) : DEFAULT_ICE_ENABLED;
					
			configuration.ipv6Enabled = 
					requestObj.hasProperty("ipv6Enabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("ipv6Enabled")) : DEFAULT_IPV6_ENABLED;
					
			configuration.otherOptions = 
					requestObj.hasProperty("otherOptions") ? 
					SoapReader.getString(requestObj, "otherOptions") : null;
					
			// The key is spelled exactly as toSoap writes it, so the two must change together.
			configuration.outboundProxyEnabled = 
					requestObj.hasProperty("outbountProxyEnabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("outbountProxyEnabled")) : DEFAULT_OUTBOUND_PROXY_ENABLED;
					
			configuration.publicAddress = 
					requestObj.hasProperty("publicAddress") ? 
					SoapReader.getString(requestObj, "publicAddress") : null;
					
			configuration.sessionPort = 
					requestObj.hasProperty("sessionPort") ? 
					Integer.parseInt(requestObj.getPropertyAsString("sessionPort")) : 0;
					
			configuration.stunEnabled = 
					requestObj.hasProperty("stunEnabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("stunEnabled")) : DEFAULT_STUN_ENABLED;
					
			configuration.turnEnabled = 
					requestObj.hasProperty("turnEnabled") ? 
					Boolean.parseBoolean(requestObj.getPropertyAsString("turnEnabled")) : DEFAULT_TURN_ENABLED;
					
			String encryptedPassword = requestObj.hasProperty("encryptedTurnPassword") ? 
					SoapReader.getString(requestObj, "encryptedTurnPassword") : null;
					
			// A decrypt failure is printed and swallowed. turnPassword stays null while the rest
			// of the configuration still loads.
			try
			{
				configuration.turnPassword = encryptedPassword != null ? 
						PasswordCodec.decrypt(encryptedPassword) : null;
			}
			catch (Exception ex)
			{
				// Encrypted password is invalid
				ex.printStackTrace();
			}
					
			configuration.turnServer = 
					requestObj.hasProperty("turnServer") ? 
					SoapReader.getString(requestObj, "turnServer") : null;
					
			configuration.turnUserName = 
					requestObj.hasProperty("turnUserName") ? 
					SoapReader.getString(requestObj, "turnUserName") : null;
					
			// When the reply has no account, the empty SipAccount made by the constructor stays in
			// place.
			if (requestObj.hasProperty("account"))
			{
				configuration.account = 
					SipAccount.fromSoap((SoapObject)requestObj.getProperty("account"));
			}
			
			// proxyAuthCreds, outboundProxies and stunServers each arrive as repeated properties
			// under one name. Every index is scanned, and each match is appended in reply order.
			PropertyInfo thisAttribute;
			configuration.proxyAuthCreds = new ArrayList();
			if (requestObj.hasProperty("proxyAuthCreds"))
			{
				for (int i = 0; i < requestObj.getPropertyCount(); i++)
				{
					thisAttribute = new PropertyInfo();
					requestObj.getPropertyInfo(i, thisAttribute);
					if (thisAttribute.name.equals("proxyAuthCreds"))
						configuration.proxyAuthCreds.add(SipAuthCredentials.fromSoap((SoapObject)requestObj.getProperty(i)));
				}
			}
			
			configuration.outboundProxies = new ArrayList();
			if (requestObj.hasProperty("outboundProxies"))
			{
				for (int i = 0; i < requestObj.getPropertyCount(); i++)
				{
					thisAttribute = new PropertyInfo();
					requestObj.getPropertyInfo(i, thisAttribute);
					if (thisAttribute.name.equals("outboundProxies"))
					{
						configuration.outboundProxies.add(SipProxy.fromSoapObject((SoapObject)requestObj.getProperty(i)));
					}
				}
			}
			
			configuration.stunServers = new ArrayList();
			if (requestObj.hasProperty("stunServers"))
			{
				for (int i = 0; i < requestObj.getPropertyCount(); i++)
				{
					thisAttribute = new PropertyInfo();
					requestObj.getPropertyInfo(i, thisAttribute);
					if (thisAttribute.name.equals("stunServers"))
						configuration.stunServers.add(SipStunServer.fromSoapObject((SoapObject)requestObj.getProperty(i)));
				}
			}
		}
		return configuration;
	}
	
	/**
	 * Copies every field except configId, and config must not be null. List elements are copied
	 * through their copy constructors rather than shared.
	 */
	public void copyFrom(SipConfiguration config)
	{
		setAudioPortStart(config.getAudioPortStart());
		setAudioPortEnd(config.getAudioPortEnd());
		setCodecOrder(config.getCodecOrder());
		setIceEnabled(config.getIceEnabled());
		setIpv6Enabled(config.getIpv6Enabled());
		setOtherOptions(config.getOtherOptions());
		setOutboundProxyEnabled(config.getOutboundProxyEnabled());
		setPublicAddress(config.getPublicAddress());
		setSessionPort(config.getSessionPort());
		setStunEnabled(config.getStunEnabled());
		setTurnEnabled(config.getTurnEnabled());
		setTurnPassword(config.getTurnPassword());
		setTurnServer(config.getTurnServer());
		setTurnUserName(config.getTurnUserName());
		
		// Three cases. When both accounts exist, the current one is updated in place, so holders
		// of it see the new values. When only the source has one, a copy is made. When the source
		// has none, the account becomes null.
		SipAccount newAccount = getAccount();
		if (newAccount == null && 
			config.getAccount() != null)
		{
			newAccount = new SipAccount(config.getAccount());
		}
		else if (newAccount != null && 
				 config.getAccount() != null)
		{
			newAccount.copyFrom(config.getAccount());
		}
		else
			newAccount = null;
		setAccount(newAccount);
		
		// Copy outbound proxies
		List<SipProxy> newOutboundProxies = getOutboundProxies();
		if (newOutboundProxies == null)
			newOutboundProxies = new ArrayList<SipProxy>();
		else
			newOutboundProxies.clear();
		
		if (config.getOutboundProxies() != null)
		{
			for (SipProxy curProxy : config.getOutboundProxies())
			{
				newOutboundProxies.add(new SipProxy(curProxy));
			}
		}
		
		setOutboundProxies(newOutboundProxies);
		
		// Copy proxy auth creds
		List<SipAuthCredentials> newProxyAuthCreds = getProxyAuthCreds();
		if (newProxyAuthCreds == null)
			newProxyAuthCreds = new ArrayList<SipAuthCredentials>();
		else
			newProxyAuthCreds.clear();
		
		if (config.getProxyAuthCreds() != null)
		{
			for (SipAuthCredentials curAuthCred : config.getProxyAuthCreds())
			{
				newProxyAuthCreds.add(new SipAuthCredentials(curAuthCred));
			}
		}
		setProxyAuthCreds(newProxyAuthCreds);
		
		// Copy stun servers
		List<SipStunServer> newStunServers = getStunServers();
		if (newStunServers == null)
			newStunServers = new ArrayList<SipStunServer>();
		else
			newStunServers.clear();
		
		if (config.getStunServers() != null)
		{
			for (SipStunServer curServer : config.getStunServers())
			{
				newStunServers.add(new SipStunServer(curServer));
			}
		}
		setStunServers(newStunServers);
	}

	public SipAccount getAccount()
	{
		return account;
	}

	public Integer getAudioPortEnd()
	{
		return audioPortEnd;
	}

	public Integer getAudioPortStart()
	{
		return audioPortStart;
	}

	public String getCodecOrder()
	{
		return codecOrder;
	}

	public Boolean getIceEnabled()
	{
		return iceEnabled;
	}

	public Integer getConfigId()
	{
		return configId;
	}

	/**
	 * The same object is always equal to itself. Otherwise two configurations are equal only when
	 * this one has a configId and the other is a SipConfiguration with the same id.
	 */
	public boolean equals(Object object)
	{
		boolean equals = super.equals(object);
		if (!equals && getConfigId() != null && 
			object instanceof SipConfiguration)
		{
			SipConfiguration otherConfig = (SipConfiguration)object;
			equals = getConfigId().equals(otherConfig.getConfigId());
		}		
		return equals;
	}

	public Boolean getIpv6Enabled()
	{
		return ipv6Enabled;
	}

	/**
	 * Matches equals: uses the id's hash when an id is set, and the identity hash otherwise.
	 */
	public int hashCode()
	{
		return configId == null ? super.hashCode() : 
			getConfigId().hashCode();
	}

	public String getOtherOptions()
	{
		return otherOptions;
	}

	public List<SipProxy> getOutboundProxies()
	{
		if (outboundProxies == null)
			outboundProxies = new ArrayList<SipProxy>();
		return outboundProxies;
	}

	public Boolean getOutboundProxyEnabled()
	{
		return outboundProxyEnabled;
	}

	public List<SipAuthCredentials> getProxyAuthCreds()
	{
		if (proxyAuthCreds == null)
			proxyAuthCreds = new ArrayList<SipAuthCredentials>();
		return proxyAuthCreds;
	}

	public String getPublicAddress()
	{
		return publicAddress;
	}

	public Integer getSessionPort()
	{
		return sessionPort == null ? 0 : sessionPort;
	}

	public Boolean getStunEnabled()
	{
		return stunEnabled;
	}

	public List<SipStunServer> getStunServers()
	{
		if (stunServers == null)
			stunServers = new ArrayList<SipStunServer>();
		return stunServers;
	}

	public Boolean getTurnEnabled()
	{
		return turnEnabled;
	}

	public String getTurnPassword()
	{
		return turnPassword;
	}

	public String getTurnServer()
	{
		return turnServer;
	}

	/**
	 * No scheme is stripped here, so "turn.example.com:3479" gives "turn.example.com". A string
	 * without a colon is returned whole.
	 */
	public String getTurnServerHost()
	{
		String turnHost = getTurnServer();
		if (turnHost != null)
		{
			String[] splits = turnHost.split(":");
			if (splits.length > 0)
				return splits[0];
		}
		return null;
	}

	/**
	 * Returns 3478 when turnServer is null, has no port part, or the part does not parse. For
	 * example, "turn.example.com:3479" gives 3479, and "turn.example.com" gives 3478.
	 */
	public Integer getTurnServerPort()
	{
		Integer port = 3478;
		String portUri = getTurnServer();
		
		if (portUri != null)
		{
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

	public String getTurnUserName()
	{
		return turnUserName;
	}

	/**
	 * Scalars use addPropertyIfValue, which skips nulls, and the account and list entries become
	 * child SoapObjects. Outbound proxies need a non-empty host to be sent. Credentials need a
	 * non-empty username or encrypted data. Every STUN server is sent.
	 */
	public SoapObject toSoap()
	{
		SoapObject requestObj = new SoapObject("", "SIPConfiguration");
		
		requestObj.addPropertyIfValue("id", configId);
		
		if (account != null)
			requestObj.addProperty("account", account.toSoap());
		
		requestObj.addPropertyIfValue("audioPortRangeEnd", audioPortEnd);
		requestObj.addPropertyIfValue("audioPortRangeStart", audioPortStart);		
		requestObj.addPropertyIfValue("codecOrder", codecOrder);
		
		String encryptedPassword = null;
		// An encryption failure is printed, and encryptedTurnPassword is then left out of the
		// request instead of failing the whole call.
		try {
			encryptedPassword = 
				turnPassword != null ? PasswordCodec.encrypt(turnPassword) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		requestObj.addPropertyIfValue("encryptedTurnPassword", encryptedPassword);
		requestObj.addPropertyIfValue("iceEnabled", iceEnabled);
		requestObj.addPropertyIfValue("ipv6Enabled", ipv6Enabled);
		requestObj.addPropertyIfValue("otherOptions", otherOptions);
		
		if (outboundProxies != null && outboundProxies.size() != 0)
		{		
			for (SipProxy proxy : outboundProxies)
			{
				String host = proxy.getHost();
				
				if ((host != null && !"".equals(host)))
				{
					requestObj.addProperty("outboundProxies", proxy.toSoapObject());
				}
			}
		}
		
		// Uses the same key spelling fromSoap reads, so both must stay in step.
		requestObj.addPropertyIfValue("outbountProxyEnabled", outboundProxyEnabled);
		
		if (proxyAuthCreds != null && proxyAuthCreds.size() != 0)
		{		
			for (SipAuthCredentials credential : proxyAuthCreds)
			{
				String username = credential.getUsername();
				String password = credential.getEncryptedData();
				
				if ((username != null && !"".equals(username))
						|| (password != null && !"".equals(password)))
				{
					requestObj.addProperty("proxyAuthCreds", credential.toSoap());
				}
			}
		}
		
		requestObj.addPropertyIfValue("publicAddress", publicAddress);
		requestObj.addPropertyIfValue("sessionPort", sessionPort);
		requestObj.addPropertyIfValue("stunEnabled", stunEnabled);
		
		if (stunServers != null && stunServers.size() != 0)
		{		
			for (SipStunServer stunServer : stunServers)
			{
				requestObj.addProperty("stunServers", stunServer.toSoapObject());
			}
		}
		
		requestObj.addPropertyIfValue("turnEnabled", turnEnabled);
		requestObj.addPropertyIfValue("turnServer", turnServer);
		requestObj.addPropertyIfValue("turnUserName", turnUserName);
		
		return requestObj;
	}

	public void setAccount(SipAccount account)
	{
		this.account = account;
	}

	public void setAudioPortEnd(Integer audioPortEnd)
	{
		this.audioPortEnd = audioPortEnd;
	}

	public void setAudioPortStart(Integer audioPortStart)
	{
		this.audioPortStart = audioPortStart;
	}

	public void setCodecOrder(String codecOrder)
	{
		this.codecOrder = codecOrder;
	}

	public void setIceEnabled(Boolean iceEnabled)
	{
		this.iceEnabled = iceEnabled;
	}

	public void setIpv6Enabled(Boolean ipv6Enabled)
	{
		this.ipv6Enabled = ipv6Enabled;
	}

	public void setOtherOptions(String otherOptions)
	{
		this.otherOptions = otherOptions;
	}

	public void setOutboundProxies(List<SipProxy> outboundProxies)
	{
		this.outboundProxies = outboundProxies;
	}

	public void setOutboundProxyEnabled(Boolean outboundProxyEnabled)
	{
		this.outboundProxyEnabled = outboundProxyEnabled;
	}

	public void setProxyAuthCreds(List<SipAuthCredentials> proxyAuthCreds)
	{
		this.proxyAuthCreds = proxyAuthCreds;
	}

	public void setPublicAddress(String publicAddress)
	{
		this.publicAddress = publicAddress;
	}

	public void setSessionPort(Integer sessionPort)
	{
		this.sessionPort = sessionPort;
	}

	public void setStunEnabled(Boolean stunEnabled)
	{
		this.stunEnabled = stunEnabled;
	}

	public void setStunServers(List<SipStunServer> stunServers)
	{
		this.stunServers = stunServers;
	}

	public void setTurnEnabled(Boolean turnEnabled)
	{
		this.turnEnabled = turnEnabled;
	}

	public void setTurnPassword(String turnPassword)
	{
		this.turnPassword = turnPassword;
	}

	public void setTurnServer(String turnServer)
	{
		this.turnServer = turnServer;
	}

	/**
	 * Keeps the current port, and 3478 is never written. A blank host with port 3478 clears
	 * turnServer to null. Host "turn.example.com" with port 3479 gives "turn.example.com:3479". A
	 * blank host with port 3479 gives ":3479", which getTurnServerHost reads back as an empty
	 * host.
	 */
	public void setTurnServerHost(String host)
	{
		host = host == null ? "" : host.trim();		
		Integer port = getTurnServerPort();
		String turnServer = null;
		
		// port is unboxed against the int literal, so this compares values, not references.
		if (host.length() > 0 || port != 3478)
		{
			turnServer = host;
			if (port != 3478)
				turnServer += ":" + port.toString();
		}
		setTurnServer(turnServer);
	}

	/**
	 * Mirrors setTurnServerHost: null becomes 3478, and the current host is kept. With host
	 * "turn.example.com", setTurnServerPort(3478) stores just "turn.example.com".
	 */
	public void setTurnServerPort(Integer port)
	{
		String host = getTurnServerHost();
		
		if (host == null)
			host = "";
		if (port == null)
			port = 3478;
		
		String turnServer = null;
		
		if (host.length() > 0 || port != 3478)
		{
			turnServer = host;
			if (port != 3478)
				turnServer += ":" + port.toString();
		}
		setTurnServer(turnServer);
	}

	public void setTurnUserName(String turnUserName)
	{
		this.turnUserName = turnUserName;
	}
	
	/**
	 * The TURN password is replaced by a fixed mask so it never appears in the output.
	 */
	public String toString()
	{
		return "SIPConfiguration[id=" + configId + ", audioPortRangeStart=" + audioPortStart
			+ ", audioPortRangeEnd=" + audioPortEnd + ", codecOrder=" + codecOrder 
			+ ", iceEnabled=" + iceEnabled + ", ipv6Enabled=" + ipv6Enabled 
			+ ", otherOptions=" + otherOptions + ", outbountProxyEnabled=" + outboundProxyEnabled 
			+ ", publicAddress=" + publicAddress + ", sessionPort=" + sessionPort 
			+ ", stunEnabled=" + stunEnabled + ", turnEnabled=" + turnEnabled 
			+ ", turnPassword=*****************, turnServer=" + turnServer 
			+ ", turnUserName=" + turnUserName + ", account=" + account
			+ ", outboundProxies=" + outboundProxies 
			+ ", proxyAuthCreds=" + proxyAuthCreds 
			+ ", stunServers" + stunServers + "]";
	}
}
