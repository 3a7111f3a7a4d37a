package com.tormemex.reportit.webservice;

public class StringUtils 
{
	/**
	 * Takes in an email address and removes everything before the @ symbol
	 * i.e. test@example.com will become @example.com
	 * Returns the input unchanged if it contains no @ symbol.
	 */
	public static String getDomainPart(final String emailAddress) 
	{
		int atSignindex = emailAddress.indexOf("@");
		if (atSignindex == -1) 
		{
			return emailAddress;
		}
		return emailAddress.substring(atSignindex);
	}
	
	public static boolean isNumeric(String str)
	{
		try
		{
			Double.parseDouble(str);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return true;
	}
}
