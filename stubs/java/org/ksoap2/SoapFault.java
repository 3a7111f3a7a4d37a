/*
 * Stand-in for ksoap2-android's SoapFault (ksoap2 is served by no registry): the SOAP 1.1 fault
 * a server answers with, read from the response by SoapSerializationEnvelope.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * ksoap2's SoapFault overrides toString to list faultcode, faultstring, faultactor and detail.
 * This stub does not, so toString gives only the class name and the faultstring.
 */
public class SoapFault extends IOException
{
	public String faultcode;
	public String faultstring;

	@Override
	public String getMessage()
	{
		return faultstring;
	}
}
