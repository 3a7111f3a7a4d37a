/*
 * Part of the TieServer replacement (stubs/server): one element of a SOAP message, as the server
 * reads a request and keeps and answers records (shares, codecs, SIP contacts, settings).
 */
package tieserver;

import java.util.ArrayList;
import java.util.List;

final class El
{
	final String name;
	String text;
	boolean nil;
	final List<El> children = new ArrayList<>();

	El(String name)
	{
		this.name = name;
	}

	/** An element holding a value: an El (renamed), null (nil), or anything as text. */
	static El of(String name, Object value)
	{
		if (value instanceof El)
		{
			return ((El) value).copy(name);
		}
		El el = new El(name);
		el.nil = value == null;
		el.text = value == null ? null : String.valueOf(value);
		return el;
	}

	El add(String name, Object value)
	{
		children.add(of(name, value));
		return this;
	}

	El addAll(String name, Iterable<?> values)
	{
		for (Object value : values)
		{
			add(name, value);
		}
		return this;
	}

	/** Replaces the first child of that name, or adds it. */
	El set(String name, Object value)
	{
		El el = of(name, value);
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i).name.equals(name))
			{
				children.set(i, el);
				return this;
			}
		}
		children.add(el);
		return this;
	}

	El child(String name)
	{
		for (El child : children)
		{
			if (child.name.equals(name))
			{
				return child;
			}
		}
		return null;
	}

	List<El> all(String name)
	{
		List<El> all = new ArrayList<>();
		for (El child : children)
		{
			if (child.name.equals(name))
			{
				all.add(child);
			}
		}
		return all;
	}

	/** @return the text of that child, or null when it is missing or nil */
	String text(String name)
	{
		El child = child(name);
		return child == null || child.nil ? null : child.text == null ? "" : child.text;
	}

	Integer integer(String name)
	{
		String text = text(name);
		return text == null || text.isEmpty() ? null : Integer.valueOf(text);
	}

	List<Integer> integers(String name)
	{
		List<Integer> values = new ArrayList<>();
		for (El child : all(name))
		{
			values.add(Integer.valueOf(child.text));
		}
		return values;
	}

	boolean flag(String name)
	{
		return Boolean.parseBoolean(text(name));
	}

	El copy(String newName)
	{
		El copy = new El(newName);
		copy.text = text;
		copy.nil = nil;
		for (El child : children)
		{
			copy.children.add(child.copy(child.name));
		}
		return copy;
	}

	void write(StringBuilder out)
	{
		out.append('<').append(name);
		if (nil)
		{
			out.append(" xsi:nil=\"true\"/>");
			return;
		}
		out.append('>');
		if (text != null)
		{
			out.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		for (El child : children)
		{
			child.write(out);
		}
		out.append("</").append(name).append('>');
	}
}
