/*
 * Holds a contact as exchanged with the web service: a codec, ports, an address, a required
 * default endpoint, an optional secondary endpoint and a list of additional endpoints.
 * fromSoapObject and toSoapObject convert between this object and a SOAP object, and the list of
 * additional endpoints travels as a property name repeated once per entry. getDisplayLabel picks
 * one of two private label builders from the codec type and the endpoint whose contact id is asked
 * for. equals and hashCode use the same fields and leave out the codec, while compareTo orders by
 * codec alias and then id.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * <p>
 * This class represents the TiePhoneContact entity exchanged with the web
 * service as a soap object.
 * 
 */
public class TiePhoneContact implements Serializable, Comparable<TiePhoneContact> {

	/**
	 * Filled by fromSoapObject in ascending weight order; it is never null after that method, even
	 * when the response has no additional endpoints.
	 */
	private List<TiePhoneContactEndPoint> additionalEndpoints;

	private BasicCodec codec;

	private String codecAddress;

	private String contactName;

	private TiePhoneContactEndPoint defaultEndpoint;

	/**
	 * Starts as false and is set again from the response in fromSoapObject.
	 */
	private Boolean displayContactName = false;

	private int id;

	private TiePhoneContactEndPoint secondaryEndpoint;

	private Integer tcpSessionPort;

	private Integer udpAudioPort;

	/**
	 * creates TiePhoneContact object from SoapObject
	 * 
	 * @param entry
	 *            the soap object
	 * @return TiePhoneContact instance
	 */
	public static TiePhoneContact fromSoapObject(SoapObject entry) {
		// contactName is read only when present, so it stays null otherwise, and toSoapObject then
		// leaves it out.
		TiePhoneContact phoneEntry = new TiePhoneContact();

		if (entry.hasProperty("contactName")) {
			phoneEntry.contactName = SoapReader.getString(entry, "contactName");
		}
		phoneEntry.codecAddress = SoapReader.getString(entry, "codecAddress");

		phoneEntry.tcpSessionPort = SoapReader.getInt(entry, "tcpSessionPort");

		phoneEntry.udpAudioPort = SoapReader.getInt(entry, "udpAudioPort");

		phoneEntry.id = SoapReader.getInt(entry, "id");

		// The default endpoint and the codec are read without a presence check, unlike the
		// secondary endpoint below; later methods dereference both.
		SoapObject endPoint = (SoapObject) entry.getProperty("defaultEndpoint");
		phoneEntry.defaultEndpoint = TiePhoneContactEndPoint.fromSoap(endPoint);

		if (entry.hasProperty("secondaryEndpoint")) {
			endPoint = (SoapObject) entry.getProperty("secondaryEndpoint");
			phoneEntry.secondaryEndpoint = TiePhoneContactEndPoint.fromSoap(endPoint);
		} else {
			phoneEntry.secondaryEndpoint = null;
		}

		SoapObject codec = (SoapObject) entry.getProperty("codec");
		phoneEntry.codec = BasicCodec.fromSoap(codec);

		// Created even when no additional endpoints exist, so getAllEndpointIds and toSoapObject
		// can loop over it without a null check.
		phoneEntry.additionalEndpoints = new ArrayList<TiePhoneContactEndPoint>(1);

		if (entry.hasProperty("additionalEndpoints")) {
			// The additional endpoints arrive as several properties that share one name, so every
			// property is scanned by index and each one named "additionalEndpoints" is parsed.
			for (int i = 0; i < entry.getPropertyCount(); i++) {
				PropertyInfo property = new PropertyInfo();
				entry.getPropertyInfo(i, property);
				if (property.name.equals("additionalEndpoints")) {
					TiePhoneContactEndPoint additionalEndpoint = TiePhoneContactEndPoint.fromSoap((SoapObject) entry.getProperty(i));
					phoneEntry.additionalEndpoints.add(additionalEndpoint);
				}

			}

			// Sorts ascending by weight and counts a null weight as 0; for example weights 5, null
			// and -1 end up as -1, null, 5.
			Collections.sort(phoneEntry.additionalEndpoints, new Comparator<TiePhoneContactEndPoint>() {
				@Override
				public int compare(TiePhoneContactEndPoint first, TiePhoneContactEndPoint second) {

					return Integer.valueOf(first.getWeight() == null ? 0 : first.getWeight()).compareTo(second.getWeight() == null ? 0 : second.getWeight());
				}
			});

		}
		// false is passed for the case where the response has no "displayContactName" property.
		phoneEntry.displayContactName = SoapReader.getBoolean(entry, "displayContactName", false);
		return phoneEntry;
	}

	/**
	 * Builds the name-style label: an optional "contactName - " prefix, then the name of the
	 * default endpoint if its contact id matches, otherwise the first matching additional
	 * endpoint; the secondary endpoint is not checked here. With the name shown, contact "Studio"
	 * and endpoint name "Main" give "Studio - Main".
	 */
	private String buildDisplayName(int contactId) {
		StringBuilder sb = new StringBuilder();

		if (displayContactName) {
			sb.append(contactName);
			sb.append(" - ");
		}

		// The Integer contact id of the default endpoint is unboxed for this comparison.
		if (defaultEndpoint.getContactId() != contactId) {
			for (TiePhoneContactEndPoint additionalEndpoint : additionalEndpoints) {
				if (additionalEndpoint.getContactId().equals(contactId)) {
					// If no additional endpoint matches, nothing is appended and only the prefix,
					// or an empty string, is returned.
					sb.append(additionalEndpoint.getEndPointName() != null ? additionalEndpoint.getEndPointName() : "");
					break;
				}
			}

		} else {
			sb.append(defaultEndpoint.getEndPointName() != null ? defaultEndpoint.getEndPointName() : "");
		}
		return sb.toString();
	}

	/**
	 * Builds the codec-style label from the codec alias; alias "X" with a matching default
	 * endpoint of channel mask 2 gives "X - IP2", and without a channel suffix the result keeps a
	 * trailing space, as in "X ".
	 */
	private String buildCodecLabel(Integer contactId) {
		StringBuilder sb = new StringBuilder(codec.getAlias());
		sb.append(" ");
		if (defaultEndpoint.getContactId().equals(contactId)) {

			// The default endpoint appends its mask only when it is above zero, while the
			// secondary endpoint below appends it for any value except -1.
			if (defaultEndpoint.getChannelMask() > 0) {
				sb.append("- IP");
				sb.append(defaultEndpoint.getChannelMask());
			}
		}

		else {
			if (secondaryEndpoint != null && secondaryEndpoint.getContactId().equals(contactId)) {
				if (secondaryEndpoint.getChannelMask() != -1) {
					sb.append("- IP");
					sb.append(secondaryEndpoint.getChannelMask());
				}
			}
		}

		return sb.toString();

	}

	/**
	 * @param udpAudioPort
	 *            the udpAudioPort to set
	 */
	public void setUdpAudioPort(Integer udpAudioPort) {
		this.udpAudioPort = udpAudioPort;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// The classes must match exactly, so an instance of a subclass never equals a
		// TiePhoneContact.
		if (obj == null || TiePhoneContact.class != obj.getClass()) {
			return false;
		}

		TiePhoneContact that = (TiePhoneContact) obj;

		if (id != that.id) {
			return false;
		}

		if (defaultEndpoint != null ? !defaultEndpoint.equals(that.defaultEndpoint) : that.defaultEndpoint != null) {
			return false;
		}

		if (secondaryEndpoint != null ? !secondaryEndpoint.equals(that.secondaryEndpoint) : that.secondaryEndpoint != null) {
			return false;
		}
		if (codecAddress != null ? !codecAddress.equals(that.codecAddress) : that.codecAddress != null) {
			return false;
		}
		if (udpAudioPort != null ? !udpAudioPort.equals(that.udpAudioPort) : that.udpAudioPort != null) {
			return false;
		}
		if (tcpSessionPort != null ? !tcpSessionPort.equals(that.tcpSessionPort) : that.tcpSessionPort != null) {
			return false;
		}
		if (contactName != null ? !contactName.equals(that.contactName) : that.contactName != null) {
			return false;
		}
		if (additionalEndpoints != null ? !additionalEndpoints.equals(that.additionalEndpoints) : that.additionalEndpoints != null) {
			return false;
		}
		// The codec is not compared, so two contacts that differ only in codec are equal, and
		// compareTo then returns 0 for them.
		if (displayContactName != null ? !displayContactName.equals(that.displayContactName) : that.displayContactName != null) {
			return false;
		}
		return true;
	}

	/**
	 * Orders equal contacts as 0, contacts without a codec before those with one, then by codec
	 * alias ignoring case with a null alias first, and last by id.
	 */
	@Override
	public int compareTo(TiePhoneContact another) {
		TiePhoneContact that = another;
		if (this.equals(that)) {
			return 0;
		}
		if (this.getCodec() == null && that.getCodec() != null) {
			return -1;
		} else if (this.getCodec() != null && that.getCodec() == null) {
			return 1;
		} else if (this.getCodec() != null && that.getCodec() != null) {
			if (this.getCodec().getAlias() == null && that.getCodec().getAlias() != null) {
				return -1;
			} else if (this.getCodec().getAlias() != null && that.getCodec().getAlias() == null) {
				return 1;
			} else if (this.getCodec().getAlias() != null && that.getCodec().getAlias() != null) {
				// Aliases are lowercased before comparing, so "Alpha" and "alpha" tie here and the
				// id decides.
				int cmp = this.getCodec().getAlias().toLowerCase().compareTo(that.getCodec().getAlias().toLowerCase());
				if (cmp != 0) {
					return cmp;
				}
			}
		}
		// getId boxes the int field, so this compareTo never meets null.
		int cmp = this.getId().compareTo(that.getId());
		if (cmp != 0) {
			return cmp;
		}
		return 0;

	}

	/**
	 * 
	 * @return hash code of the object.
	 */
	@Override
	public int hashCode() {
		// Mixes the same fields that equals compares, each null counting as 0, so equal contacts
		// get equal hash codes.
		int result = id;
		result = 31 * result + (defaultEndpoint != null ? defaultEndpoint.hashCode() : 0);
		result = 31 * result + (secondaryEndpoint != null ? secondaryEndpoint.hashCode() : 0);
		result = 31 * result + (codecAddress != null ? codecAddress.hashCode() : 0);
		result = 31 * result + (udpAudioPort != null ? udpAudioPort.hashCode() : 0);
		result = 31 * result + (tcpSessionPort != null ? tcpSessionPort.hashCode() : 0);
		result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
		result = 31 * result + (additionalEndpoints != null ? additionalEndpoints.hashCode() : 0);
		result = 31 * result + (displayContactName != null ? displayContactName.hashCode() : 0);
		return result;
	}

	/**
	 * @return the displayContactName
	 */
	public Boolean getDisplayContactName() {
		return displayContactName;
	}

	/**
	 * @return the additionalEndpoints
	 */
	public List<TiePhoneContactEndPoint> getAdditionalEndpoints() {
		return additionalEndpoints;
	}

	/**
	 * Gets the list of all endpoint ids (default, secondary and additional
	 * endpoint ids) that belong to this contact.
	 * 
	 * @return the list of all endpointIds.
	 */
	public List<Integer> getAllEndpointIds() {
		// Ids come in the order default, secondary, then additional endpoints in weight order;
		// only the first two are checked for null, so an additional endpoint with a null contact
		// id adds null to the list.
		List<Integer> ids = new ArrayList<Integer>();

		if (defaultEndpoint != null && defaultEndpoint.getContactId() != null) {
			ids.add(defaultEndpoint.getContactId());
		}

		if (secondaryEndpoint != null && secondaryEndpoint.getContactId() != null) {
			ids.add(secondaryEndpoint.getContactId());
		}

		for (TiePhoneContactEndPoint addEndpoint : getAdditionalEndpoints()) {
			ids.add(addEndpoint.getContactId());
		}

		return ids;

	}

	/**
	 * @return the codec
	 */
	public BasicCodec getCodec() {
		return codec;
	}

	/**
	 * @return the codecAddress
	 */
	public String getCodecAddress() {
		return codecAddress;
	}

	/**
	 * @return the defaultEndpoint
	 */
	public TiePhoneContactEndPoint getDefaultEndpoint() {
		return defaultEndpoint;
	}

	/**
	 * Represents the display label for the contact.
	 * 
	 * @param contactId
	 *            used to determine which endpoint is labelled.
	 * @return the display Name
	 */
	public String getDisplayLabel(int contactId) {
		// Codecs that are TLB5100 or legacy platform get the alias-based label, and all others get
		// the name-based one.
		String displayName = "";
		if (!codec.isTlb5100() && !codec.isLegacyPlatform()) {
			displayName = buildDisplayName(contactId);
		} else {
			displayName = buildCodecLabel(contactId);
		}
		return displayName;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the secondaryEndpoint
	 */
	public TiePhoneContactEndPoint getSecondaryEndpoint() {
		return secondaryEndpoint;
	}

	@Override
	public String toString() {
		return "TiePhoneContact [id=" + id + ", codec=" + codec + ", defaultEndpoint=" + defaultEndpoint + ", secondaryEndpoint=" + secondaryEndpoint + ", codecAddress=" + codecAddress + ", udpAudioPort=" + udpAudioPort + ", tcpSessionPort=" + tcpSessionPort + ", contactName=" + contactName + ", additionalEndPoints=" + additionalEndpoints + "]";
	}

	/**
	 * Converts to soap object
	 * 
	 * @return soap object
	 */
	public SoapObject toSoapObject() {
		// Writes properties in a fixed order; contactName and the secondary endpoint are left out
		// when null, while codec and the default endpoint must be set.
		SoapObject contact = new SoapObject("http://service.softphone.example/", "TiePhoneContact");
		contact.addProperty("codec", codec.toSoapObject());
		contact.addProperty("id", id);

		if (contactName != null) {
			contact.addProperty("contactName", contactName);
		}
		contact.addProperty("codecAddress", codecAddress);
		contact.addProperty("tcpSessionPort", tcpSessionPort);
		contact.addProperty("udpAudioPort", udpAudioPort);
		contact.addProperty("defaultEndpoint", defaultEndpoint.toSoapObject());

		if (secondaryEndpoint != null) {
			contact.addProperty("secondaryEndpoint", secondaryEndpoint.toSoapObject());
		}

		// Each additional endpoint is added under the same property name, matching the
		// repeated-name scan in fromSoapObject, and keeps its sorted order.
		if (additionalEndpoints != null && additionalEndpoints.size() != 0) {
			for (TiePhoneContactEndPoint additionalEndPoint : additionalEndpoints) {
				contact.addProperty("additionalEndpoints", additionalEndPoint.toSoapObject());
			}
		}

		// Always sent, so the server gets false when the flag was never set explicitly.
		contact.addProperty("displayContactName", displayContactName);

		return contact;
	}

	/**
	 * @param codecAddress
	 *            the codecAddress to set
	 */
	public void setCodecAddress(String codecAddress) {
		this.codecAddress = codecAddress;
	}

	/**
	 * @param contactName
	 *            the contactName to set
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * @param displayContactName
	 *            the displayContactName to set
	 */
	public void setDisplayContactName(Boolean displayContactName) {
		this.displayContactName = displayContactName;
	}

	/**
	 * @param secondaryEndpoint
	 *            the secondaryEndpoint to set
	 */
	public void setSecondaryEndpoint(TiePhoneContactEndPoint secondaryEndpoint) {
		this.secondaryEndpoint = secondaryEndpoint;
	}

	/**
	 * @param tcpSessionPort
	 *            the tcpSessionPort to set
	 */
	public void setTcpSessionPort(Integer tcpSessionPort) {
		this.tcpSessionPort = tcpSessionPort;
	}

	// The older codec editor (EditCodecFragment) names these; the phone number, password and
	// secondary end point switch of its G3 codecs are not sent to the server.

	private String phoneNumber;

	private String password;

	private boolean secondaryEndPointEnabled;

	/**
	 * Another accessor for the default endpoint.
	 */
	public TiePhoneContactEndPoint getPrimaryEndPoint() {
		return defaultEndpoint;
	}

	/**
	 * Returns the same field as getSecondaryEndpoint, and the setter below writes it.
	 */
	public TiePhoneContactEndPoint getSecondaryEndPoint() {
		return secondaryEndpoint;
	}

	public void setSecondaryEndPoint(TiePhoneContactEndPoint secondaryEndpoint) {
		this.secondaryEndpoint = secondaryEndpoint;
	}

	/**
	 * Both port setters box the int into the same fields that the Integer setters above write.
	 */
	public void setUdpPort(int udpPort) {
		this.udpAudioPort = udpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpSessionPort = tcpPort;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSecondaryEndPointEnabled(boolean secondaryEndPointEnabled) {
		this.secondaryEndPointEnabled = secondaryEndPointEnabled;
	}
}
