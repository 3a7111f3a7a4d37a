/*
 * A WebServiceException subtype with no message or cause of its own.
 */
package com.tormemex.reportit.webservice;

public class UnknownCredentialsException extends WebServiceException 
{
	public UnknownCredentialsException() 
	{
		super();
	}

}
