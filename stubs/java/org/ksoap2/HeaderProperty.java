/*
 * Stand-in for ksoap2-android's HeaderProperty (ksoap2 is served by no registry): one HTTP header
 * that HttpTransportSE adds to a request.
 */
package org.ksoap2;

public class HeaderProperty
{
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
