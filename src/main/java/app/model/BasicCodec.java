/*
 * Holds one codec record exchanged with a SOAP service. fromSoap builds it from a SoapObject: for
 * the platform and sub-platform it tries the enum property first, then a free-text name.
 * toSoapObject writes a subset of the fields back under the same property names. The default
 * constructor sets every enum field, so a new object and one parsed from SOAP with missing enum
 * properties start from the same values. The platform checks such as isLegacyPlatform read only
 * the platform field, and the last getters give the older editor other names for existing values.
 */
package app.model;

import java.io.Serializable;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

public class BasicCodec 
	implements Serializable
{
	private Integer codecId;
	private String serialNumber;
	/**
	 * Must be non-null before toSoapObject, which calls user.getUserName(); fromSoap sets it and
	 * the constructor does not.
	 */
	private CodecUser user;
	private String alias;
	private String name;
	private String contactAddress;
	private Integer contactPort;
	private String signalStrength;
	private String localAddress;
	private String presenceData;
	private PlatformType platform;
	private SubPlatformType subPlatform;
	private String hardwareRevision;
	private String softwareRevision;
	private String uniqueCodecId;
	private String macAddress;
	private UnknownMarker natType;
	private ConnectionState status;
	private ToggleState access;
	private AuthorizationMode authorizationMode;	
	private Visibility visibility;
	private TimeZone localTimeZone;
	
	private CodecUser currentCodecUser;
	
	public static enum PlatformType
	{
		TLB5100,
		TLR5200,
		TLR6200,
		TLF5300,
		TLF300,
		TLR300,
		TLR350,
		TLM600,
		CS500,
		CS550,
		CS400,
		CS350,
		UNKNOWN;
		
		/**
		 * Matches the constant name exactly, case included, so "TLR6200" gives TLR6200 but
		 * "tlr6200" gives UNKNOWN; null also gives UNKNOWN because name().equals(null) is false.
		 */
		public static PlatformType fromName(String name)
		{
			for(PlatformType type : values())
			{
				if (type.name().equals(name))
				{
					return (type);
				}
			}
			
			return (UNKNOWN);
		}
	}
	
	public static enum SubPlatformType
	{
		UNKNOWN,
		MERLIN,
		MERLIN_GATEWAY,
		STL,
		GATEWAY,
		DISTRIBUTION,
		MERLIN_WNET,
		MERLIN_GATEWAY_WNET,
		STL_WNET,
		GATEWAY_WNET,
		DISTRIBUTION_WNET,
		VIA,
		GATEWAY_2,
		GATEWAY_4,
		GATEWAY_6,
		GATEWAY_8,
		GATEWAY_10,
		GATEWAY_12,
		GATEWAY_14,
		GATEWAY_16;
		
		public static SubPlatformType fromName(String name)
		{
			if (name != null)
			{
				// Upper-casing makes this match ignore case, so "merlin_wnet" resolves to
				// MERLIN_WNET; a null name skips the loop and yields UNKNOWN.
				name = name.toUpperCase();
				
				for(SubPlatformType type : values())
				{
					if(type.name().equals(name))
					{
						return (type);
					}
				}
			}
			
			return (UNKNOWN);
		}
	}
	
	public static enum AuthorizationMode
	{
		AUTHORIZATION_REQUIRED,
		NO_AUTHORIZATION_REQUIRED
	}

	public static enum Visibility
	{
		DOMAIN,
		PUBLIC
	}

	/**
	 * The account that owns a codec.
	 */
	public static class CodecUser implements Serializable
	{
		private String userName;

		/**
		 * Reads only userName from the nested object; no other CodecUser state exists.
		 */
		public static CodecUser fromSoap(SoapObject soap)
		{
			CodecUser user = new CodecUser();
			user.userName = SoapReader.getString(soap, "userName");
			return (user);
		}

		public String getUserName()
		{
			return (userName);
		}
	}

	public String getName()
	{
		return (name);
	}

	public String getAlias()
	{
		return (alias);
	}
	
	public PlatformType getPlatform()
	{
		return (platform);
	}
	
	public String getSerialNumber()
	{
		return (serialNumber);
	}
	
	public static BasicCodec fromSoap(SoapObject soap)
	{
		BasicCodec codec = new BasicCodec();
		
		codec.codecId = SoapReader.getInt(soap, "id");
		codec.serialNumber = SoapReader.getString(soap, "serialNumber");
		// The nested user element is cast to SoapObject and parsed by CodecUser on its own.
		codec.user = CodecUser.fromSoap((SoapObject)soap.getProperty("user"));
		codec.alias = SoapReader.getString(soap, "alias");
		codec.name = SoapReader.getString(soap, "name");
		codec.contactPort = SoapReader.getInt(soap, "contactPort");
		codec.status = SoapReader.getEnum(soap, "status", ConnectionState.OFFLINE);
		codec.natType = SoapReader.getEnum(soap, "natType", UnknownMarker.UNKNOWN);
		codec.platform = SoapReader.getEnum(soap, "platform", PlatformType.UNKNOWN);
		
		// A platform the enum lookup left as UNKNOWN gets a second try from the free-text
		// platformString property; if that text matches no constant, fromName keeps it UNKNOWN.
		if (codec.platform == PlatformType.UNKNOWN)
		{
			codec.platform = PlatformType.fromName(SoapReader.getStringOrDefault(soap, "platformString", null));
		}
		
		codec.softwareRevision = SoapReader.getString(soap, "softwareRevision");
		codec.uniqueCodecId = SoapReader.getString(soap, "uniqueCodecId");
		codec.macAddress = SoapReader.getString(soap, "macAddress");
		codec.access = SoapReader.getEnum(soap, "access", ToggleState.ENABLED);
		codec.visibility = SoapReader.getEnum(soap, "visibility", Visibility.DOMAIN);
		codec.authorizationMode = SoapReader.getEnum(soap, "authorizationMode", AuthorizationMode.AUTHORIZATION_REQUIRED);
		codec.subPlatform = SoapReader.getEnum(soap, "subPlatform", SubPlatformType.UNKNOWN);
		
		// Same two-step lookup as the platform, but the fallback through subPlatformString ignores
		// case.
		if (codec.subPlatform == SubPlatformType.UNKNOWN)
		{
			codec.subPlatform = SubPlatformType.fromName(SoapReader.getStringOrDefault(soap, "subPlatformString", null));
		}
		
		return (codec);
	}
	
	public SubPlatformType getSubPlatform()
	{
		return (subPlatform);
	}
	
	public boolean isTlb5100()
	{
		return (platform == PlatformType.TLB5100);
	}
	
	/**
	 * UNKNOWN counts as legacy, so a codec whose platform could not be read from either property
	 * is handled like the older models listed here.
	 */
	public boolean isLegacyPlatform()
	{
		return 
		(
			(platform == PlatformType.TLR350)
			|| (platform == PlatformType.TLR300)
			|| (platform == PlatformType.TLM600)
			|| (platform == PlatformType.TLF300)
			|| (platform == PlatformType.UNKNOWN)
		);
	}
	
	public boolean isTlr6200()
	{
		return (platform == PlatformType.TLR6200);		
	}
	
	public boolean isTlr5200()
	{
		return (platform == PlatformType.TLR5200);		
	}
	
	public boolean isTlf5300()
	{
		return (platform == PlatformType.TLF5300);		
	}
	
	public SoapObject toSoapObject()
	{
		SoapObject soap = new SoapObject("", "Codec");
		
		// The id goes through addProperty, unlike every later field, which goes through
		// addPropertyIfValue.
		soap.addProperty("id", codecId);
		soap.addPropertyIfValue("serialNumber", serialNumber);
		soap.addPropertyIfValue("user", new SoapObject("", "CodecUser").addProperty("userName", user.getUserName()));
		soap.addPropertyIfValue("alias", alias);
		soap.addPropertyIfValue("name", name);
		soap.addPropertyIfValue("contactPort", contactPort);
		// Enum fields are written by constant name, the same text the fromName lookups match
		// against.
		soap.addPropertyIfValue("status", status.name());
		soap.addPropertyIfValue("natType", natType.name());
		soap.addPropertyIfValue("platform", platform.name());
		soap.addPropertyIfValue("subPlatform", subPlatform.name());
		soap.addPropertyIfValue("softwareRevision", softwareRevision);
		soap.addPropertyIfValue("uniqueCodecId", uniqueCodecId);
		soap.addPropertyIfValue("macAddress", macAddress);
		soap.addPropertyIfValue("access", access.name());
		soap.addPropertyIfValue("visibility", visibility.name());
		soap.addPropertyIfValue("authorizationMode", authorizationMode.name());
		
		// contactAddress, hardwareRevision, localTimeZone and the other fields not listed above
		// are neither written here nor read by fromSoap.
		return (soap);
	}
	
	/**
	 * These defaults match the fallbacks fromSoap passes to SoapReader.getEnum; for example,
	 * status starts as OFFLINE and visibility as DOMAIN either way.
	 */
	public BasicCodec()
	{
		status = ConnectionState.OFFLINE;
		natType = UnknownMarker.UNKNOWN;
		platform = PlatformType.UNKNOWN;
		subPlatform =  SubPlatformType.UNKNOWN;
		access = ToggleState.ENABLED;
		visibility = Visibility.DOMAIN;
		authorizationMode = AuthorizationMode.AUTHORIZATION_REQUIRED;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}
	
	@Override
	public String toString()
	{
		// CodecUser has no toString of its own, so user and currentCodecUser print as Object's
		// default class-and-hash text rather than a user name; subPlatform is not included.
		return
		(
			"BasicCodec [id=" + codecId + ", serialNumber=" + serialNumber + ", user=" + user + ", alias=" + alias 
			+ ", name=" + name + ", contactAddress=" + contactAddress + ", contactPort=" + contactPort + ", status=" 
			+ status + ", presenceData=" + presenceData + ", natType=" + natType + ", platform=" + platform 
			+ ", hardwareRevision=" + hardwareRevision + ", softwareRevision=" + softwareRevision + ", uniqueCodecId=" 
			+ uniqueCodecId + ", macAddress=" + macAddress + ", currentCodecUser=" + currentCodecUser + ", access=" 
			+ access + ", visibility=" + visibility + ", authorizationMode=" + authorizationMode + ", localTimeZone=" 
			+ localTimeZone + ", signalStrength=" + signalStrength + ", localAddress=" + localAddress + "]"
		);
	}

	// The older codec editor (EditCodecFragment) names these

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDetails()
	{
		// Returns the serial number, the same value as getSerialNumber.
		return (serialNumber);
	}

	public PlatformType getType()
	{
		// Returns the same field as getPlatform.
		return (platform);
	}
}
