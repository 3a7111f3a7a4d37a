/*
 * Keeps a SIP proxy address as one URI string of the form "sip:host" or "sip:host:port", and
 * derives the host and port by parsing that string on each call. setHost and setPort each read the
 * other part back from the current URI and rebuild the whole string, so either can be changed
 * without losing the other. The default port 5060 is left out of the URI. Equality and hashing
 * follow the proxy id when set, and object identity otherwise.
 */
package app.sip.config;

import app.model.SoapReader;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class SipProxy implements Serializable {

    public static final Integer defaultPort = 5060;

    public static SipProxy fromSoapObject(SoapObject soap) {
        SipProxy result = null;
        if (soap != null) {
            result = new SipProxy();
            result.proxyId = soap.hasProperty("id") ? SoapReader.getInt(soap, "id") : null;
            result.proxyUri = soap.hasProperty("proxyURI") ? SoapReader.getString(soap, "proxyURI") : null;
        }
        return result;
    }

    private Integer proxyId;
    private String proxyUri;

    public SipProxy() {
    }

    public SipProxy(SipProxy old) {
        this();
        copyFrom(old);
    }

    /**
     * Copies only the URI; the id of this proxy is left as it was.
     */
    public void copyFrom(SipProxy proxy) {
        setProxyUri(proxy.getProxyUri());
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (!result) {
            if (getProxyId() != null && obj instanceof SipProxy) {
                result = getProxyId().equals(((SipProxy)obj).getProxyId());
            }
        }
        return result;
    }

    public Integer getProxyId() {
        return proxyId;
    }

    public String getProxyUri() {
        return proxyUri;
    }

    public String getHost() {
        String result = null;
        String proxyUri = getProxyUri();
        if (proxyUri != null) {
            if (proxyUri.startsWith("sip:")) {
                proxyUri = proxyUri.substring(4);
            }
            // The text before the first colon after the scheme is the host: "sip:proxy.lan:5070"
            // gives "proxy.lan".
            String[] sep = proxyUri.split(":");
            if (sep.length > 0) {
                result = sep[0];
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        if (proxyId == null) {
            result = super.hashCode();
        } else {
            result = getProxyId().hashCode();
        }
        return result;
    }

    public Integer getPort() {
        Integer result = defaultPort;
        String proxyUri = getProxyUri();
        if (proxyUri != null) {
            if (proxyUri.startsWith("sip:")) {
                proxyUri = proxyUri.substring(4);
            }
            String[] sep = proxyUri.split(":");
            // A missing or non-numeric port part keeps 5060, because the parse exception is
            // swallowed; "sip:proxy.lan:5070" gives 5070.
            if (sep.length > 1) {
                try {
                    result = Integer.valueOf(sep[1]);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public SoapObject toSoapObject() {
        SoapObject result = new SoapObject("", "SIPProxy");
        result.addPropertyIfValue("id", getProxyId());
        result.addPropertyIfValue("proxyURI", getProxyUri());
        return result;
    }

    public void setHost(String host) {
        if (host != null) {
            host = host.trim();
        } else {
            host = "";
        }
        // The port is read before the URI is replaced so that it survives: with "sip:a:5070",
        // setHost(" b ") yields "sip:b:5070".
        Integer port = getPort();
        String proxyUri = null;
        // An empty host with the default port clears the URI to null, while an empty host with
        // another port still yields a URI such as "sip::5070".
        if (host.length() > 0 || !port.equals(defaultPort)) {
            proxyUri = "sip:" + host;
            if (!port.equals(defaultPort)) {
                proxyUri += ":" + port.toString();
            }
        }
        setProxyUri(proxyUri);
    }

    public void setPort(Integer port) {
        String host = getHost();
        if (host == null) {
            host = "";
        }
        // A null port means 5060, which is then dropped from the URI; for example, host "a" gives
        // "sip:a".
        if (port == null) {
            port = defaultPort;
        }
        String proxyUri = null;
        if (host.length() > 0 || !port.equals(defaultPort)) {
            proxyUri = "sip:" + host;
            if (!port.equals(defaultPort)) {
                proxyUri += ":" + port.toString();
            }
        }
        setProxyUri(proxyUri);
    }

    public void setProxyUri(String proxyUrl) {
        this.proxyUri = proxyUrl;
    }

    @Override
    public String toString() {
        return "SIPProxy[id=" + proxyId + ", proxyURI=" + proxyUri + "]";
    }
}
