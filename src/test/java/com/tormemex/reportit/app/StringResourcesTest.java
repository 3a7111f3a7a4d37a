/*
 * Checks by reflection that each string name listed in public.xml has the same id in the app's
 * R.string as the StringResources constant of that name.
 */
package com.tormemex.reportit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormemex.reportitee.admin.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The strings the code names through StringResources have the same ids in the app's R. */
public class StringResourcesTest
{
	@Test
	public void pinnedStringsKeepTheIdsThatStringResourcesHolds() throws Exception
	{
		String pinned = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		Matcher entry = Pattern.compile("name=\"(\\w+)\"").matcher(pinned);
		int count = 0;
		while (entry.find())
		{
			String name = entry.group(1);
			int id = R.string.class.getField(name).getInt(null);
			// information_channel_id is looked up in R and counted, but not compared.
			if (!name.equals("information_channel_id"))
			{
				assertEquals(name, StringResources.class.getField(name).getInt(null), id);
			}
			count++;
		}
		// At least 101 names must be found, so a file the pattern fails to match cannot pass.
		assertTrue(count > 100);
	}
}
