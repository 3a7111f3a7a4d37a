/*
 * Keeps the Application and the single WebServiceClient in static fields so code without a Context
 * can reach strings and the service. initialize must run before any string lookup, and the client
 * stays null until setWebService is called.
 */
package com.tormemex.reportit.app;

import android.app.Application;
import android.content.res.Resources;

import com.tormemex.reportit.webservice.WebServiceClient;

/**
 * Static holder of the application and of its single web service client.
 */
public class AppContext
{
	private static Application application;

	private static WebServiceClient webService;

	public static void initialize(Application app)
	{
		application = app;
	}

	public static Application getApplication()
	{
		return application;
	}

	public static String getString(int resId)
	{
		return application.getString(resId);
	}

	public static String getString2(int resId)
	{
		return getString(resId);
	}

	public static String getStringByName(String name)
	{
		Resources res = application.getResources();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return res.getString(res.getIdentifier(name, "string", application.getPackageName()));
	}

	public static WebServiceClient getWebService()
	{
		return webService;
	}

	public static void setWebService(WebServiceClient client)
	{
		webService = client;
	}
}
