/*
 * Checks which StringResources message id WebServiceUnavailableException reports for a SOAP
 * fault's text or for an IOException.
 */
package com.tormemex.reportit.webservice;

import static org.junit.Assert.assertEquals;

import com.tormemex.reportit.app.StringResources;

import java.io.IOException;

import org.junit.Test;
import org.ksoap2.SoapFault;

public class WebServiceUnavailableExceptionTest
{
	/**
	 * Only faultstring is set on the fault; getErrorCode gives the id mapped from it.
	 */
	private static int errorCode(String faultString)
	{
		SoapFault fault = new SoapFault();
		fault.faultstring = faultString;
		return new WebServiceUnavailableException(fault).getErrorCode();
	}

	@Test
	public void eachFaultStringMapsToItsMessage()
	{
		// Codes followed by more text, such as ": 300s" or a user name, are expected to map like
		// the bare code.
		assertEquals(StringResources.session_different_device_tiemout, errorCode("SESSION_DIFFERENT_DEVICE_TIMEOUT: 300s"));
		assertEquals(StringResources.session_already_logged_in, errorCode("SESSION_ALREADY_LOGGED_IN"));
		assertEquals(StringResources.maximum_number_of_licenses_reached, errorCode("Number of availiable device registrations exceeded"));
		assertEquals(StringResources.user_exists, errorCode("Error: User already exists: bob@newsroom.example"));
		assertEquals(StringResources.email_address_format, errorCode("INVALID_EMAIL_ADDRESS_FORMAT"));
		assertEquals(StringResources.incorrect_password, errorCode("INCORRECT_USER_PASSWORD: too short"));
		// A fault text with no mapping, and an IOException, both give unknown_server_error.
		assertEquals(StringResources.unknown_server_error, errorCode("INVALID_CONTACT"));
		assertEquals(StringResources.unknown_server_error, new WebServiceUnavailableException(new IOException("refused")).getErrorCode());
	}
}
