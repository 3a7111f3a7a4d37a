/*
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is served by no registry): the SOAP 1.1
 * envelope's namespaces and the request (bodyOut) and response (bodyIn) bodies.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version)
	{
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}
}
