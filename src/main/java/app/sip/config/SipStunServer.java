/*
 * Holds a STUN server host and port, mapped to and from a ksoap2 SoapObject under the names "id",
 * "host" and "port". The port falls back to 3478 in the constructor, in setPort(null), and in
 * fromSoapObject when there is no "port" property. Equality and hashing follow the server id when
 * set, and object identity otherwise. The copy constructor copies host and port but not the id.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class SipStunServer implements Serializable {

    public static SipStunServer fromSoapObject(SoapObject soap) {
        SipStunServer result = null;
        if (soap != null) {
            result = new SipStunServer();
            result.serverId = soap.hasProperty("id") ? SoapReader.getInt(soap, "id") : null;
            result.host = soap.hasProperty("host") ? SoapReader.getString(soap, "host") : null;
            // Integer.parseInt throws NumberFormatException on a non-numeric port string, and
            // nothing here catches it, so the exception reaches the caller.
            result.port = soap.hasProperty("port") ? Integer.parseInt(soap.getPropertyAsString("port")) : 3478;
        }
        return  result;
    }

    private String host;
    private Integer port;
    private Integer serverId;

    public SipStunServer() {
        setPort(3478);
    }

    public SipStunServer(SipStunServer old) {
        this();
        copyFrom(old);
    }

    public void copyFrom(SipStunServer server) {
        setHost(server.getHost());
        setPort(server.getPort());
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (!result) {
            // A server without an id equals only itself; two servers with the same id are equal
            // whatever their host and port.
            if (getServerId() != null && obj instanceof SipStunServer) {
                result = getServerId().equals(((SipStunServer)obj).getServerId());
            }
        }
        return result;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getServerId() {
        return serverId;
    }

    @Override
    public int hashCode() {
        int result;
        if (serverId == null) {
            result = super.hashCode();
        } else {
            result = getServerId().hashCode();
        }
        return result;
    }

    public SoapObject toSoapObject() {
        SoapObject result = new SoapObject("", "SIPStunServer");
        result.addPropertyIfValue("id", getServerId());
        result.addPropertyIfValue("host", getHost());
        result.addPropertyIfValue("port", getPort());
        return result;
    }

    public void setHost(String host) {
        this.host = host;
    }
    public void setPort(Integer port) {
        this.port = port == null ? 3478 : port;
    }

    @Override
    public String toString() {
        return "SIPStunServer[id=" + serverId + ", host=" + host + ", port=" + port + "]";
    }
}
