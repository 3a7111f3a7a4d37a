/*
 * The TieServer replacement (stubs/server): a small in-memory stand-in for the TieServer SOAP web
 * service, started in-process by the tests and the start command. It answers SOAP 1.1 over HTTPS
 * on port 443 of the address that the TieServer host names resolve to (stubs/hosts: 127.0.0.1), and
 * on port 80 of the trade-show server's, with the key tools/make-key.sh makes under target/
 * (-Dtieserver.keystore). Each request is authenticated with HTTP basic authentication and run on
 * the Domain's state.
 */
package tieserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class TieServer
{
	public static final String SERVICE_PATH = "/TieServer/AdminService";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static TieServer running;

	private final HttpsServer server;
	private volatile Domain domain = new Domain();

	private TieServer(HttpsServer server)
	{
		this.server = server;
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized TieServer start() throws Exception
	{
		if (running == null)
		{
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(System.getProperty("tieserver.keystore", "target/tieserver.jks")))
			{
				keyStore.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);

			InetAddress address = InetAddress.getByName("host1.service.example");
			HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			// the trade-show server (ServerConfig: demo-host.service.example:80, over HTTPS too) holds the same domain
			HttpsServer tradeShow = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("demo-host.service.example"), 80), 0);
			running = new TieServer(server);
			for (HttpsServer listener : List.of(server, tradeShow))
			{
				listener.setHttpsConfigurator(new HttpsConfigurator(ssl));
				listener.createContext(SERVICE_PATH, running::handle);
				listener.start();
			}
		}
		return running;
	}

	/** Another stand-in on the same address (the log receiver), or null to remove it. */
	public void setHandler(String path, HttpHandler handler)
	{
		try
		{
			server.removeContext(path);
		}
		catch (IllegalArgumentException e)
		{
			// not there yet
		}
		if (handler != null)
		{
			server.createContext(path, handler);
		}
	}

	/** Back to a new domain, as the server holds it on its first day. */
	public void reset()
	{
		domain = new Domain();
	}

	public void setLicenseType(String licenseType)
	{
		domain.licenseType = licenseType;
	}

	/** Gives the domain's admin these roles (TTS_SIPAdmin lets it manage SIP contacts). */
	public void setAdminRoles(String... roles)
	{
		synchronized (domain)
		{
			for (Domain.Account account : domain.accounts)
			{
				if (account.master)
				{
					account.roles.clear();
					account.roles.addAll(java.util.Arrays.asList(roles));
				}
			}
		}
	}

	/** A codec that has registered with the domain: the codec, not the admin, tells its platform. */
	public void addCodec(String serialNumber, String name, String platform, String subPlatform)
	{
		synchronized (domain)
		{
			domain.addCodec(new El("addCodec").add("serialNumber", serialNumber).add("name", name)
					.add("macAddress", "").add("productCode", platform)).child("codec").add("subPlatform", subPlatform);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI + "\">"
				+ "<soap:Body>");
		try
		{
			El request = read(exchange.getRequestBody());
			Domain.Account caller = null;
			if (Domain.needsAuthentication(request.name))
			{
				caller = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
				if (caller == null)
				{
					exchange.sendResponseHeaders(401, -1);
					exchange.close();
					return;
				}
			}
			Object result = domain.call(request.name, request, caller);
			El response = new El("response");
			if (result instanceof List)
			{
				response.addAll("return", (List<?>) result);
			}
			else if (result != null)
			{
				response.add("return", result);
			}
			body.append("<ns2:").append(request.name).append("Response xmlns:ns2=\"http://service.enterprise.vendor.example/\">");
			for (El returned : response.children)
			{
				returned.write(body);
			}
			body.append("</ns2:").append(request.name).append("Response>");
		}
		catch (Domain.Fault | IllegalArgumentException | NullPointerException e)
		{
			status = 500;
			El fault = new El("soap:Fault").add("faultcode", "soap:Server")
					.add("faultstring", e instanceof Domain.Fault ? e.getMessage() : "SYSTEM_ERROR: " + e);
			fault.write(body);
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		body.append("</soap:Body></soap:Envelope>");
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private Domain.Account authenticate(String authorization)
	{
		if (authorization == null || !authorization.startsWith("Basic "))
		{
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		return colon < 0 ? null : domain.authenticate(credentials.substring(0, colon), credentials.substring(colon + 1));
	}

	/** @return the operation element of the request's SOAP body */
	private static El read(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		Element body = firstElement(envelope.getElementsByTagNameNS("*", "Body").item(0));
		return toEl(body);
	}

	private static Element firstElement(Node parent)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				return (Element) node;
			}
		}
		return null;
	}

	private static El toEl(Element element)
	{
		El el = new El(element.getLocalName());
		el.nil = "true".equals(element.getAttributeNS(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				el.children.add(toEl((Element) node));
			}
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(node.getNodeValue());
			}
		}
		el.text = el.nil ? null : text.toString();
		return el;
	}
}
