/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 is served by no registry):
 * writes bodyOut as a SOAP 1.1 message and reads a response into bodyIn (a SoapObject, or a
 * SoapFault), with the XML pull parser and serializer that Android provides.
 * An element with children reads as a SoapObject, one with text as a SoapPrimitive, an empty
 * one as an empty "anyType" SoapObject, and xsi:nil as null.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void write(XmlSerializer writer) throws IOException
	{
		SoapObject body = (SoapObject) bodyOut;
		writer.setPrefix("i", XSI);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		if (!body.getNamespace().isEmpty())
		{
			writer.setPrefix("n0", body.getNamespace());
		}
		writer.startTag(body.getNamespace(), body.getName());
		writeProperties(writer, body);
		writer.endTag(body.getNamespace(), body.getName());
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException
	{
		for (PropertyInfo property : object.properties)
		{
			Object value = property.getValue();
			writer.startTag("", property.name);
			if (value == null)
			{
				writer.attribute(XSI, "nil", "true");
			}
			else if (value instanceof SoapObject)
			{
				writeProperties(writer, (SoapObject) value);
			}
			else if (value instanceof byte[])
			{
				writer.text(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
			}
			else
			{
				writer.text(value.toString());
			}
			writer.endTag("", property.name);
		}
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		do
		{
			parser.nextTag();
		}
		while (!"Body".equals(parser.getName()));
		parser.nextTag();
		Object body = read(parser);
		if ("Fault".equals(parser.getName()) && body instanceof SoapObject)
		{
			SoapObject faultObject = (SoapObject) body;
			SoapFault fault = new SoapFault();
			fault.faultcode = faultObject.getPrimitivePropertyAsString("faultcode");
			fault.faultstring = faultObject.getPrimitivePropertyAsString("faultstring");
			bodyIn = fault;
		}
		else
		{
			bodyIn = body;
		}
	}

	/** Reads the element the parser stands on, leaving it on its end tag. */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject object = new SoapObject(namespace, name);
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (parser.next() != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				hasChildren = true;
				String childName = parser.getName();
				object.addProperty(childName, read(parser));
			}
			else if (parser.getEventType() == XmlPullParser.TEXT)
			{
				text.append(parser.getText());
			}
		}
		if (nil)
		{
			return null;
		}
		if (hasChildren)
		{
			return object;
		}
		if (text.length() > 0)
		{
			return new SoapPrimitive(namespace, name, text.toString());
		}
		return new SoapObject(namespace, "anyType");
	}
}
