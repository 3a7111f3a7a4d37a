/*
 * Names the four server environments; fromCode maps resource codes to them, and any other code,
 * including null, gives PRODUCTION.
 */
package com.tormemex.reportit.webservice;

public enum ServerType 
{
	DEVELOPMENT,
	PRODUCTION,
	TEST,
	TRADE_SHOW;
	
	public static ServerType fromCode(String code)
	{
		if ("DEV".equals(code))
		{
			return DEVELOPMENT;
		}
		else if ("TST".equals(code))
		{
			return TEST;
		}
		else if ("SHW".equals(code))
		{
			return TRADE_SHOW;
		}
		
		return PRODUCTION;
	}
}
