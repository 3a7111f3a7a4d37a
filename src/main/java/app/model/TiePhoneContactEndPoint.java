package app.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Contact end point with a primary route and an optional redundant route, exchanged with the
 * server as SOAP. The field defaults, fromSoap and the setters keep via and redundantVia non-null,
 * because toSoapObject calls getValue() on both.
 */
public class TiePhoneContactEndPoint
	implements Cloneable, Serializable
{
	private static final ViaType defaultVia = ViaType.VIA_ANY;
	/**
	 * The redundant route defaults to the same via as the primary, so changing defaultVia changes
	 * both.
	 */
	private static final ViaType defaultRedundantVia = defaultVia;

	// private fields required for SOAP reading/writing
	private Integer contactId;
	private String codecAddress;
	private Integer udpAudioPort;
	private Integer tcpSessionPort;
	private Integer profileNumber;
	private Integer channelMask;
	private String endPointName;
	private Integer weight;
	private String redundantCodecAddress;
	private Integer redundantUdpAudioPort;
	private Integer redundantTcpSessionPort;

	/** The via. */
	private ViaType via = defaultVia;

	/** The redundantEnabled. */
	private Boolean redundantEnabled = Boolean.FALSE;

	/** The redundant via. */
	private ViaType redundantVia = defaultRedundantVia;

	/**
	 * Constructs a TiePhoneContactEndPoint object with a SOAP object providing the data.
	 * 
	 * @param soap  The SOAP object with contact endpoint data.
	 * @return The TiePhoneContactEndPoint object.
	 */
	public static TiePhoneContactEndPoint fromSoap(SoapObject soap)
	{
		// Builds an end point from a server reply. The redundant fallbacks below copy primary
		// values, so they must stay after the primary fields are read.
		TiePhoneContactEndPoint endPoint = new TiePhoneContactEndPoint();

		endPoint.channelMask = SoapReader.getInt(soap, "channelMask");
		endPoint.codecAddress = SoapReader.getString(soap, "codecAddress");

		// Optional property, read only when present.
		if (soap.hasProperty("endPointName"))
		{
			endPoint.endPointName = SoapReader.getString(soap, "endPointName");
		}

		endPoint.contactId = SoapReader.getInt(soap, "id");	
		endPoint.profileNumber = SoapReader.getInt(soap, "profileNumber");

		// A reply without redundantEnabled is read as false. The redundant fields then keep
		// whatever was sent, empty or zero included.
		endPoint.redundantEnabled = SoapReader.getBoolean(soap, "redundantEnabled", false);
		endPoint.redundantCodecAddress = SoapReader.getString(soap, "redundantCodecAddress");
		endPoint.redundantUdpAudioPort  = SoapReader.getInt(soap, "redundantUdpAudioPort");
		endPoint.redundantTcpSessionPort = SoapReader.getInt(soap, "redundantTcpSessionPort");
		endPoint.redundantVia = ViaType.fromName(SoapReader.getString(soap, "redundantVia"));

		endPoint.tcpSessionPort = SoapReader.getInt(soap, "tcpSessionPort");
		endPoint.udpAudioPort = SoapReader.getInt(soap, "udpAudioPort");
		endPoint.via = ViaType.fromName(SoapReader.getString(soap, "via"));

		// Optional property, read only when present.
		if (soap.hasProperty("weight"))
		{
			endPoint.weight = SoapReader.getInt(soap, "weight");
		}

		if (endPoint.redundantEnabled)
		{
			// Empty redundant fields take the primary endpoint's values.
			if ("".equals(endPoint.redundantCodecAddress))
			{
				endPoint.redundantCodecAddress = endPoint.codecAddress;
			}

			// Port 0 counts as unset. With udpAudioPort 5004 and redundantUdpAudioPort 0, both end
			// up 5004. An empty address is copied the same way, but a null one is not.
			if (endPoint.redundantUdpAudioPort == 0)
			{
				endPoint.redundantUdpAudioPort = endPoint.udpAudioPort;
			}

			if (endPoint.redundantTcpSessionPort == 0)
			{
				endPoint.redundantTcpSessionPort = endPoint.tcpSessionPort;
			}

			// Without a redundantVia property the primary via is used
			if (! soap.hasProperty("redundantVia"))
			{
				endPoint.redundantVia = endPoint.via;
			}
		}

		// Fall back to the default when the via is missing or unknown
		if (endPoint.via == null)
		{
			// This runs after the redundant copy above. A null via copied into redundantVia still
			// ends as defaultVia, because both defaults are equal.
			endPoint.via = defaultVia;
		}

		// Fall back to the default when the redundant via is missing or unknown
		if (endPoint.redundantVia == null)
		{
			endPoint.redundantVia = defaultRedundantVia;
		}

		return (endPoint);
	}

	/**
	 * Sets the redundantEnabled.
	 * 
	 * @param redundantEnabled
	 *            the redundantEnabled
	 */
	public void setRedundantEnabled( Boolean redundantEnabled )
	{
		this.redundantEnabled = redundantEnabled;
	}

	/**
	 * Sets the redundant tcpSessionPort.
	 * 
	 * @param redundantTcpSessionPort
	 *            the redundant tcpSessionPort
	 */
	public void setRedundantTcpSessionPort( Integer redundantTcpSessionPort )
	{
		this.redundantTcpSessionPort = redundantTcpSessionPort;
	}

	/**
	 * Sets the redundant udpAudioPort.
	 * 
	 * @param redundantUdpAudioPort
	 *            the redundant udpAudioPort
	 */
	public void setRedundantUdpAudioPort( Integer redundantUdpAudioPort )
	{
		this.redundantUdpAudioPort = redundantUdpAudioPort;
	}

	/**
	 * Sets the redundant via.
	 * 
	 * @param redundantVia
	 *            the redundant via
	 */
	public void setRedundantVia( ViaType redundantVia )
	{
		// Null maps to the default and is never stored, which toSoapObject needs because it calls
		// getValue() on this field.
		this.redundantVia = (redundantVia == null) ? defaultRedundantVia : redundantVia;
	}

	/**
	 * Sets the tcp sessionPort.
	 */
	public void setTcpSessionPort( Integer tcpSessionPort )
	{
		this.tcpSessionPort = tcpSessionPort;
	}

	/**
	 * Sets the udp audioPort.
	 */
	public void setUdpAudioPort( Integer udpAudioPort )
	{
		this.udpAudioPort = udpAudioPort;
	}

	/**
	 * Sets the via.
	 * 
	 * @param via
	 *            the via
	 */
	public void setVia( ViaType via )
	{
		// Same null rule as setRedundantVia.
		this.via = (via == null) ? defaultVia : via;
	}

	/**
	 * Sets the weight.
	 */
	public void setWeight( int weight )
	{
		// Takes an int, so this setter cannot clear the weight back to null. Until it is set or
		// read, the weight stays null and is left out of the SOAP form.
		this.weight = weight;
	}

	/**
	 * Returns a cloned TiePhoneContactEndPoint object with the same properties and values.
	 * 
	 * @return Returns the cloned TiePhoneContactEndPoint object.
	 */
	@Override
	public TiePhoneContactEndPoint clone()
	{
		// Copies field by field into a new instance rather than through super.clone(), so any
		// field added to the class must be added here too. The four editor-only fields are copied
		// even though equals and hashCode ignore them.
		TiePhoneContactEndPoint cloned = new TiePhoneContactEndPoint();

		cloned.contactId = this.contactId;
		cloned.channelMask = this.channelMask;
		cloned.codecAddress = this.codecAddress;
		cloned.endPointName = this.endPointName;
		cloned.profileNumber = this.profileNumber;

		cloned.redundantEnabled = this.redundantEnabled;
		cloned.redundantCodecAddress = this.redundantCodecAddress;
		cloned.redundantUdpAudioPort = this.redundantUdpAudioPort;
		cloned.redundantTcpSessionPort = this.redundantTcpSessionPort;
		cloned.redundantVia = this.redundantVia;

		cloned.tcpSessionPort = this.tcpSessionPort;
		cloned.udpAudioPort = this.udpAudioPort;
		cloned.via = this.via;
		cloned.weight = this.weight;

		cloned.type = this.type;
		cloned.interfaceNumber = this.interfaceNumber;
		cloned.interfaceAddress = this.interfaceAddress;
		cloned.phoneNumber = this.phoneNumber;

		return (cloned);
	}

	/**
	 * Returns a the channelmask
	 */
	public Integer getChannelMask()
	{
		return channelMask;
	}

	@Override
	public boolean equals( Object obj )
	{
		if (this == obj)
			return (true);

		// Exact class match, so a subclass instance is never equal to an instance of this class.
		if ((obj == null) || (TiePhoneContactEndPoint.class != obj.getClass()))
			return (false);

		TiePhoneContactEndPoint other = (TiePhoneContactEndPoint)obj;

		// Compares the same fields hashCode uses. type, interfaceNumber, interfaceAddress and
		// phoneNumber play no part.
		if ((this.weight != null) ? (!this.weight.equals(other.weight)) : (other.weight != null))
			return (false);

		if ((this.contactId != null) ? (!this.contactId.equals(other.contactId)) : (other.contactId != null))
			return (false);

		if ((this.codecAddress != null) ? (!this.codecAddress.equals(other.codecAddress)) : (other.codecAddress != null))
			return (false);

		if ((this.udpAudioPort != null) ? (!this.udpAudioPort.equals(other.udpAudioPort)) : (other.udpAudioPort != null))
			return (false);

		if
		(
			(this.tcpSessionPort != null) ? (!this.tcpSessionPort.equals(other.tcpSessionPort)) 
			: (other.tcpSessionPort != null)
		)
			return (false);

		if
		(
			(this.profileNumber != null) ? (!this.profileNumber.equals(other.profileNumber)) 
			: (other.profileNumber != null)
		)
			return (false);

		if ((this.channelMask != null) ? (!this.channelMask.equals(other.channelMask)) : (other.channelMask != null))
			return (false);

		if ((this.endPointName != null) ? (!this.endPointName.equals(other.endPointName)) : (other.endPointName != null))
			return (false);

		if ((this.via != null) ? (!this.via.equals(other.via)) : (other.via != null))
			return (false);

		if ((this.redundantEnabled != null) ? (!this.redundantEnabled.equals(other.redundantEnabled)) : (other.redundantEnabled != null))
			return (false);

		if
		(
			(this.redundantCodecAddress != null) 
			? (!this.redundantCodecAddress.equals(other.redundantCodecAddress)) 
			: (other.redundantCodecAddress != null)
		)
			return (false);

		if
		(
			(this.redundantUdpAudioPort != null) 
			? (!this.redundantUdpAudioPort.equals(other.redundantUdpAudioPort)) 
			: (other.redundantUdpAudioPort != null)
		)
			return (false);

		if
		(
			(this.redundantTcpSessionPort != null) 
			? (!this.redundantTcpSessionPort.equals(other.redundantTcpSessionPort)) 
			: (other.redundantTcpSessionPort != null)
		)
			return (false);

		if ((this.redundantVia != null) ? (!this.redundantVia.equals(other.redundantVia)) : (other.redundantVia != null))
			return (false);

		return (true);
	}

	/**
	 * Returns a the codecAddress
	 */
	public String getCodecAddress()
	{
		return codecAddress;
	}

	/**
	 * Returns a the endPointName
	 */
	public String getEndPointName()
	{
		return endPointName;
	}

	/**
	 * Returns and integer representing the hashcode for this object.
	 * 
	 * @return Returns the integer hashcode for this object.
	 */
	@Override
	public int hashCode()
	{
		// Null fields contribute 0. The field set must match equals, or equal end points could
		// hash differently.
		int result = ((this.contactId != null) ? this.contactId.hashCode() : 0);
		result = 31 * result + ((this.codecAddress != null) ? this.codecAddress.hashCode() : 0);
		result = 31 * result + ((this.udpAudioPort != null) ? this.udpAudioPort.hashCode() : 0);
		result = 31 * result + ((this.tcpSessionPort != null) ? this.tcpSessionPort.hashCode() : 0);
		result = 31 * result + ((this.profileNumber != null) ? this.profileNumber.hashCode() : 0);
		result = 31 * result + ((this.channelMask != null) ? this.channelMask.hashCode() : 0);
		result = 31 * result + ((this.endPointName != null) ? this.endPointName.hashCode() : 0);
		result = 31 * result + ((this.weight != null) ? this.weight.hashCode() : 0);
		result = 31 * result + ((this.via != null) ? this.via.hashCode() : 0);
		result = 31 * result + ((this.redundantEnabled != null) ? this.redundantEnabled.hashCode() : 0);
		result = 31 * result + ((this.redundantCodecAddress != null) ? this.redundantCodecAddress.hashCode() : 0);
		result = 31 * result + ((this.redundantUdpAudioPort != null) ? this.redundantUdpAudioPort.hashCode() : 0);
		result = 31 * result + ((this.redundantTcpSessionPort != null) ? this.redundantTcpSessionPort.hashCode() : 0);
		result = 31 * result + ((this.redundantVia != null) ? this.redundantVia.hashCode() : 0);

		return (result);
	}

	/**
	 * Returns a the contactId
	 */
	public Integer getContactId()
	{
		return contactId;
	}

	/**
	 * Returns a the profileNumber
	 */
	public Integer getProfileNumber()
	{
		return profileNumber;
	}

	/**
	 * Returns a the redundantCodecAddress
	 */
	public String getRedundantCodecAddress()
	{
		return redundantCodecAddress;
	}

	/**
	 * Returns the redundantEnabled.
	 * 
	 * @return the redundantEnabled
	 */
	public Boolean getRedundantEnabled()
	{
		return redundantEnabled;
	}

	/**
	 * Returns the redundantTcpSessionPort.
	 * 
	 * @return the redundantTcpSessionPort
	 */
	public Integer getRedundantTcpSessionPort()
	{
		return redundantTcpSessionPort;
	}

	/**
	 * Returns the redundantVia.
	 * 
	 * @return the redundantVia
	 */
	public ViaType getRedundantVia()
	{
		return redundantVia;
	}

	/**
	 * Returns a the tcpSessionPort
	 */
	public Integer getTcpSessionPort()
	{
		return tcpSessionPort;
	}

	/**
	 * Returns a the udpAudioPort
	 */
	public Integer getUdpAudioPort()
	{
		return udpAudioPort;
	}

	/**
	 * Returns the via.
	 * 
	 * @return the via
	 */
	public ViaType getVia()
	{
		return via;
	}

	/**
	 * Returns a the weight
	 */
	public Integer getWeight()
	{
		return weight;
	}

	/**
	 * Returns a SOAP object for sending data to the server.
	 * 
	 * @return The SOAP object for transmission.
	 */
	public SoapObject toSoapObject()
	{
		// Builds the SOAP form for the server. id, endPointName and weight are added only when
		// non-null, mirroring the optional reads in fromSoap. Every other property is added even
		// when null.
		SoapObject soap = new SoapObject("", "TiePhoneContactEndPoint");

		soap.addProperty("channelMask", channelMask);

		soap.addProperty("codecAddress", codecAddress);

		if (contactId != null)
			soap.addProperty("id", contactId);

		// Sent only when set
		if (endPointName != null)
		{
			soap.addProperty("endPointName", endPointName);
		}

		soap.addProperty("profileNumber", profileNumber);

		soap.addProperty("redundantEnabled", redundantEnabled);
		soap.addProperty("redundantCodecAddress", redundantCodecAddress);
		soap.addProperty("redundantUdpAudioPort", redundantUdpAudioPort);
		soap.addProperty("redundantTcpSessionPort", redundantTcpSessionPort);
		// via and redundantVia are never null here, so neither getValue() call meets a null.
		soap.addProperty("redundantVia", redundantVia.getValue());

		soap.addProperty("tcpSessionPort", tcpSessionPort);
		soap.addProperty("udpAudioPort", udpAudioPort);
		soap.addProperty("via", via.getValue());
		if(weight != null)
			soap.addProperty("weight", weight);

		return (soap);
	}

	/**
	 * Returns a string representation of this object.
	 * 
	 * @return Returns the string representation of this object.
	 */
	@Override
	public String toString()
	{
		return
		(
			"TiePhoneContactEndPoint [id=" + contactId + ", channelMask=" + channelMask + ", codecAddress=" 
			+ codecAddress + ", endPointName=" + endPointName + ", profileNumber=" + profileNumber 
			+ ", redundantEnabled=" + redundantEnabled + ", redundantCodecAddress=" + redundantCodecAddress 
			+ ", redundantUdpAudioPort=" + redundantUdpAudioPort + ", redundantTcpSessionPort=" 
			+ redundantTcpSessionPort + ", redundantVia=" + redundantVia + ", tcpSessionPort=" + tcpSessionPort 
			+ ", udpAudioPort=" + udpAudioPort + ", via=" + via + ", weight=" + weight + "]"
		);
	}

	/**
	 * Sets a the channelMask
	 */
	public void setChannelMask( Integer channelMask )
	{
		this.channelMask = channelMask;
	}

	/**
	 * Sets a the codecAddress
	 */
	public void setCodecAddress( String codecAddress )
	{
		this.codecAddress = codecAddress;
	}

	/**
	 * Sets a the endPointName
	 */
	public void setEndPointName( String endPointName )
	{
		this.endPointName = endPointName;
	}

	/**
	 * Sets a the profileNumber
	 */
	public void setProfileNumber( Integer profileNumber )
	{
		this.profileNumber = profileNumber;
	}

	/**
	 * Sets a the redundantCodecAddress
	 */
	public void setRedundantCodecAddress( String redundantCodecAddress )
	{
		this.redundantCodecAddress = redundantCodecAddress;
	}

	// The older codec editor (EditCodecFragment) names these; the type, interface and phone
	// number of its G3 codecs' end points are not sent to the server.

	private int type;
	private int interfaceNumber;
	private String interfaceAddress;
	private String phoneNumber;

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	/**
	 * Alias for getUdpAudioPort; both read the same field.
	 */
	public Integer getUdpPort()
	{
		return udpAudioPort;
	}

	/**
	 * Writes the same field as setUdpAudioPort, but an int argument cannot clear it to null.
	 */
	public void setUdpPort( int udpPort )
	{
		this.udpAudioPort = udpPort;
	}

	/**
	 * Alias for getTcpSessionPort; both read the same field.
	 */
	public Integer getTcpPort()
	{
		return tcpSessionPort;
	}

	/**
	 * Writes the same field as setTcpSessionPort, but an int argument cannot clear it to null.
	 */
	public void setTcpPort( int tcpPort )
	{
		this.tcpSessionPort = tcpPort;
	}

	public int getInterfaceNumber()
	{
		return interfaceNumber;
	}

	public void setInterfaceNumber( int interfaceNumber )
	{
		this.interfaceNumber = interfaceNumber;
	}

	public void setInterfaceAddress( String interfaceAddress )
	{
		this.interfaceAddress = interfaceAddress;
	}

	public void setPhoneNumber( String phoneNumber )
	{
		this.phoneNumber = phoneNumber;
	}
}
