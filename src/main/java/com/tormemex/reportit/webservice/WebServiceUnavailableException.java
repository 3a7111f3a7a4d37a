/*
 * Wraps a web service failure and turns it into a string resource id kept in errorCode. A SOAP
 * fault's fault string is matched against known texts, and anything else falls back to the generic
 * unknown-server-error id.
 */
package com.tormemex.reportit.webservice;

import com.tormemex.reportit.app.StringResources;

import org.ksoap2.SoapFault;

public class WebServiceUnavailableException extends WebServiceException 
{	
	private int errorCode;
	
	public WebServiceUnavailableException()
	{
		errorCode = StringResources.unknown_server_error;
	}
	
	public WebServiceUnavailableException(Throwable ex) 
	{
		super(ex);
		
		// Set first so that a cause that is not a SoapFault, or a fault string matching no test,
		// keeps the generic id.
		errorCode = StringResources.unknown_server_error;
		
		if (ex instanceof SoapFault)
		{
			SoapFault fault = (SoapFault) ex;
			
			// Tests run in order and the first match wins; the user-exists test matches anywhere
			// in the string, while every other test needs the text at the start.
			if (fault.faultstring.startsWith("SESSION_DIFFERENT_DEVICE_TIMEOUT"))
			{
				errorCode = StringResources.session_different_device_tiemout;
			}
			else if (fault.faultstring.startsWith("SESSION_ALREADY_LOGGED_IN"))
			{
				errorCode = StringResources.session_already_logged_in;
			}
			else if (fault.faultstring.startsWith("Number of availiable device registrations exceeded"))
			{
				errorCode = StringResources.maximum_number_of_licenses_reached;
			}
			else if (fault.faultstring.contains("User already exists"))
			{
				errorCode = StringResources.user_exists;
			}
			else if (fault.faultstring.startsWith("INVALID_EMAIL_ADDRESS_FORMAT"))
			{
				errorCode = StringResources.email_address_format;
			}
			else if (fault.faultstring.startsWith("INCORRECT_USER_PASSWORD"))
			{
				errorCode = StringResources.incorrect_password;
			}
		}
	}

	public int getErrorCode() 
	{
		return errorCode;
	}
}
