/*
 * Checked base exception for web service errors, built empty, with a message or with a cause.
 */
package com.tormemex.reportit.webservice;

public class WebServiceException extends Exception 
{
	public WebServiceException() {}
	
	public WebServiceException(String message)
	{
		super(message);
	}
	
	public WebServiceException(Throwable ex)
	{
		super(ex);
	}
}
