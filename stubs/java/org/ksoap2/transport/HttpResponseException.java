/*
 * Stand-in for ksoap2-android's HttpResponseException (ksoap2 is served by no registry): an HTTP
 * answer that carries no SOAP message, such as 401 Unauthorized.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException
{
	private final int statusCode;

	public HttpResponseException(String detailMessage, int statusCode)
	{
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
