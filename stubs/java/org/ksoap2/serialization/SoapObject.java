/*
 * Stand-in for ksoap2-android's SoapObject (ksoap2 is served by no registry): an element of a
 * SOAP message with named, ordered properties (a name may repeat, for lists). Values are
 * SoapObjects, SoapPrimitives, plain Java values or null (sent as xsi:nil).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no equals, so two SoapObjects are equal only if they are the same instance. In
 * ksoap2, SoapObjects with the same name, namespace, properties and attributes are equal.
 */
public class SoapObject
{
	protected final String namespace;
	protected final String name;
	protected final List<PropertyInfo> properties = new ArrayList<>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.setValue(value);
		properties.add(info);
		return this;
	}

	public SoapObject addPropertyIfValue(String name, Object value)
	{
		return value == null ? this : addProperty(name, value);
	}

	public boolean hasProperty(String name)
	{
		return indexOf(name) >= 0;
	}

	public Object getProperty(String name)
	{
		int index = indexOf(name);
		if (index < 0)
		{
			throw new RuntimeException("illegal property: " + name);
		}
		return properties.get(index).getValue();
	}

	public Object getProperty(int index)
	{
		return properties.get(index).getValue();
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	public void getPropertyInfo(int index, PropertyInfo info)
	{
		PropertyInfo property = properties.get(index);
		info.name = property.name;
		info.setValue(property.getValue());
	}

	public String getPropertyAsString(String name)
	{
		return getProperty(name).toString();
	}

	/** The text of a property, or "" when the property is itself an object (or nil). */
	public String getPrimitivePropertyAsString(String name)
	{
		Object value = getProperty(name);
		return value == null || value instanceof SoapObject ? "" : value.toString();
	}

	private int indexOf(String name)
	{
		for (int i = 0; i < properties.size(); i++)
		{
			if (properties.get(i).name.equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties)
		{
			sb.append(property.name).append('=').append(property.getValue()).append("; ");
		}
		return sb.append('}').toString();
	}
}
