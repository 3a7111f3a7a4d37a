/*
 * Stand-in for ksoap2-android's PropertyInfo (ksoap2 is served by no registry): the name and
 * value of one property of a SoapObject, with ksoap2's names; only the members the app calls.
 */
package org.ksoap2.serialization;

public class PropertyInfo
{
	public String name;

	private Object value;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
