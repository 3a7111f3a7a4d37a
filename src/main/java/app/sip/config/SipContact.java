/*
 * Maps a SIP contact between a ksoap2 SoapObject and a serializable bean: fromSoapObject reads the
 * five fields by property name, and toSoapObject writes them back under the same names. The
 * setters keep the string fields non-null and give the URI a "sip:" prefix, but fromSoapObject
 * assigns the fields directly, so those rules are not applied to parsed contacts. Equality and
 * hashing rest on the contact id when one is set, and fall back to object identity otherwise.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class SipContact implements Serializable, Comparable<SipContact> {

    public static SipContact fromSoapObject(SoapObject soap) {
        SipContact contact = null;
        if (soap != null) {
            contact = new SipContact();
            // The id stays null when the property is absent, which leaves equals and hashCode on
            // object identity for this contact.
            contact.contactId = soap.hasProperty("id") ? SoapReader.getInt(soap, "id") : null;
            contact.contactName = SoapReader.getString(soap, "contactName");
            contact.sipUri = SoapReader.getString(soap, "sipURI");
            contact.manufacturer = SoapReader.getString(soap, "manufacturer");
            contact.model = SoapReader.getString(soap, "model");
        }
        return contact;
    }

    private Integer contactId;
    private String contactName;
    private String sipUri;
    private String manufacturer;
    private String model;

    public SipContact() {
        setContactName("");
        setSipUri("");
        setManufacturer("");
        setModel("");
    }

    @Override
    public boolean equals(Object obj) {
        // Object identity is checked first, and only a non-null id on this contact lets two
        // separate objects match; for example, two contacts with id 7 are equal even if their
        // names differ.
        boolean result = super.equals(obj);
        if (!result) {
            if (getContactId() != null && obj instanceof SipContact) {
                result = getContactId().equals(((SipContact)obj).getContactId());
            }
        }
        return result;
    }

    @Override
    public int compareTo(SipContact other) {
        int result = 0;
        if (!equals(other)) {
            // Names are compared case-insensitively, so "alice" sorts before "Bob". When names tie
            // and both ids are set, the lower id comes first; otherwise the result stays 0.
            result = getContactName().toLowerCase().compareTo(other.getContactName().toLowerCase());
            if (result == 0 && getContactId() != null && other.getContactId() != null) {
                result = getContactId().compareTo(other.getContactId());
            }
        }
        return result;
    }

    public String getContactName() {
        return contactName;
    }

    public Integer getContactId() {
        return contactId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSipUri() {
        return sipUri;
    }

    @Override
    public int hashCode() {
        int result;
        if (contactId == null) {
            result = super.hashCode();
        } else {
            result = getContactId().hashCode();
        }
        return result;
    }

    public SoapObject toSoapObject() {
        SoapObject result = new SoapObject("http://service.example/", "SIPContact");
        result.addPropertyIfValue("id", contactId);
        result.addPropertyIfValue("contactName", contactName);
        result.addPropertyIfValue("sipURI", sipUri);
        result.addPropertyIfValue("manufacturer", manufacturer);
        result.addPropertyIfValue("model", model);
        return result;
    }

    public void setContactName(String name) {
        contactName = name == null ? "" : name;
    }

    public void setManufacturer(String name) {
        manufacturer = name == null ? "" : name;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    /**
     * Adds the scheme only when it is missing: "1001@pbx" becomes "sip:1001@pbx", "sip:1001@pbx"
     * is kept as is, and null becomes an empty string.
     */
    public void setSipUri(String uri) {
        if (uri == null) {
            sipUri = "";
        } else {
            if (uri.startsWith("sip:")) {
                sipUri = uri;
            } else {
                sipUri = "sip:" + uri;
            }
        }
    }

    @Override
    public String toString() {
        return "SIPContact[id="+ contactId + ", contactName=" + contactName + ", sipURI=" + sipUri +
                ", manufacturer=" + manufacturer + ", model=" + model + "]";
    }

}
