/*
 * Stand-in for ksoap2-android's HttpTransportSE (ksoap2 is served by no registry): posts a SOAP
 * 1.1 envelope to an http:// or https:// URL and reads the answer (200, or 500 with a fault)
 * back into it; any other status is an HttpResponseException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE
{
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		if (headers != null)
		{
			for (HeaderProperty header : headers)
			{
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try (OutputStream out = connection.getOutputStream())
		{
			XmlSerializer writer = Xml.newSerializer();
			writer.setOutput(out, "UTF-8");
			envelope.write(writer);
		}
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)
		{
			connection.disconnect();
			throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
		}
		try (InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream())
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			envelope.parse(parser);
		}
		// Always returns null here, whereas ksoap2-android's call returns the response headers.
		return null;
	}
}
