package app.model;

import java.io.Serializable;
import java.util.TimeZone;

import org.ksoap2.c.k;

public class BasicCodec 
	implements Serializable
{
	private Integer codecId;
	private String serialNumber;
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
	
	public static BasicCodec fromSoap(k soap)
	{
		BasicCodec codec = new BasicCodec();
		
		codec.codecId = SoapReader.getInt(soap, "id");
		codec.serialNumber = SoapReader.getString(soap, "serialNumber");
		codec.user = CodecUser.fromSoap((k)soap.z("user"));
		codec.alias = SoapReader.getString(soap, "alias");
		codec.name = SoapReader.getString(soap, "name");
		codec.contactPort = SoapReader.getInt(soap, "contactPort");
		codec.status = SoapReader.getEnum(soap, "status", ConnectionState.ONLINE);
		codec.natType = SoapReader.getEnum(soap, "natType", UnknownMarker.UNKNOWN);
		codec.platform = SoapReader.getEnum(soap, "platform", PlatformType.UNKNOWN);
		
		if (codec.platform == PlatformType.UNKNOWN)
		{
			codec.platform = PlatformType.fromName(SoapReader.getStringOrDefault(soap, "platformString", null));
		}
		
		codec.softwareRevision = SoapReader.getString(soap, "softwareRevision");
		codec.uniqueCodecId = SoapReader.getString(soap, "uniqueCodecId");
		codec.macAddress = SoapReader.getString(soap, "macAddress");
		codec.access = SoapReader.getEnum(soap, "access", ToggleState.ENABLED);
		codec.visibility = SoapReader.getEnum(soap, "visibility", Visibility.DOMAIN);
		codec.authorizationMode = AuthorizationMode.valueOf(SoapReader.getString(soap, "authorizationMode"));
		codec.subPlatform = SoapReader.getEnum(soap, "subPlatform", SubPlatformType.UNKNOWN);
		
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
	
	public k toSoapObject()
	{
		k soap = new k("", "Codec");
		
		soap.r("id", codecId);
		soap.u("serialNumber", serialNumber);
		soap.u("user", user.getUserName());
		soap.u("alias", alias);
		soap.u("name", name);
		soap.u("contactPort", contactPort);
		soap.u("status", status.name());
		soap.u("natType", natType.name());
		soap.u("platform", platform.name());
		soap.u("subPlatform", subPlatform.name());
		soap.u("softwareRevision", softwareRevision);
		soap.u("uniqueCodecId", uniqueCodecId);
		soap.u("macAddress", macAddress);
		soap.u("access", access.name());
		soap.u("visibility", visibility.name());
		soap.u("authorizationMode", authorizationMode.name());
		
		return (soap);
	}
	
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
}
