/*
 * Picks the web service host list for the active server type and pushes it, with the SSL flag,
 * into the shared web service. The type is read once from a string resource and cached in a static
 * field until setServerType replaces it.
 */
package com.tormemex.reportit.webservice;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ServerConfig 
{
	private static ServerType currentServerType;
	
	// Helpers	
	private static ServerType getServerType()
	{
		// A null cache, including one left by setServerType(null), makes the next call read the
		// resource again.
		if (currentServerType == null)
		{
			String code = AppContext.getString(StringResources.server_type);
			currentServerType = ServerType.fromCode(code);
		}
		
		return currentServerType;
	}
	
	public static List<String> getServerHosts()
	{
		List<String> list;
		
		// Return the correct list
		switch (getServerType()) 
		{
		case PRODUCTION : 
			// Production
			list = Arrays.asList("host1.service.example", 
					             "host2.service.example",
					             "host3.service.example",
					             "host4.service.example");

			break;

		case DEVELOPMENT:
		case TEST:
			// Test
			list = Collections.singletonList("test-host.service.example");
			break;
			
		case TRADE_SHOW : 
			// Trade Show
			list = Collections.singletonList("demo-host.service.example:80");
			break;
			
		// All four constants have cases above, so this empty list is only reached by a constant
		// added without its own case.
		default:
			timber.log.Timber.w("Expecting a valid server type");
			list = new ArrayList<String>();
		}

		// Announce
		timber.log.Timber.i("Using Servers : %s", list.toString());

		return list;
	}
	
	// Static methods
	public static void setServerType(ServerType type)
	{
		// The field is set before getServerHosts runs so that the pushed host list reflects the
		// new type.
		currentServerType = type;
		AppContext.getWebService().setServers(getServerHosts());
		AppContext.getWebService().setUseSsl(isSecureConnection());
	}
	
	public static boolean isSecureConnection()
	{
		return true;
	}
}
