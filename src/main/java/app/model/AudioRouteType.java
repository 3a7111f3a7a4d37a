/*
 * Maps numeric route indexes 0 to 6 to route constants. Each constant's display name comes from a
 * string resource that is resolved once, when the enum class initializes. toString returns that
 * name, so a constant shows its resource label wherever it is turned into text.
 */
package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

public enum AudioRouteType {
	/**
	 * OFF has no index of its own and is reached only as the fromIndex fallback.
	 */
	AUDIO_ROUTE_TYPE_OFF (AppContext.getString(StringResources.audio_route_off)),
	AUDIO_ROUTE_TYPE_ANY (AppContext.getString(StringResources.audio_route_0)),
	AUDIO_ROUTE_TYPE_1 (AppContext.getString(StringResources.audio_route_1)),
	AUDIO_ROUTE_TYPE_2 (AppContext.getString(StringResources.audio_route_2)),
	AUDIO_ROUTE_TYPE_3 (AppContext.getString(StringResources.audio_route_3)),
	AUDIO_ROUTE_TYPE_4 (AppContext.getString(StringResources.audio_route_4)),
	AUDIO_ROUTE_TYPE_5 (AppContext.getString(StringResources.audio_route_5)),
	AUDIO_ROUTE_TYPE_6 (AppContext.getString(StringResources.audio_route_6));
	
	private String routeName;
	
	private AudioRouteType(String routeName) {
		this.routeName = routeName;
	}
	
	/**
	 * Indexes outside 0..6 keep the OFF default, so fromIndex(7) returns AUDIO_ROUTE_TYPE_OFF; a
	 * null index throws NullPointerException when the switch unboxes it.
	 */
	public static AudioRouteType fromIndex(Integer index) {
		AudioRouteType audioRouteType = AUDIO_ROUTE_TYPE_OFF;
		switch (index) {
			case (0):{
				audioRouteType = AUDIO_ROUTE_TYPE_ANY;
				break;
			}
			case (1):{
				audioRouteType = AUDIO_ROUTE_TYPE_1;
				break;
			}
			case (2):{
				audioRouteType = AUDIO_ROUTE_TYPE_2;
				break;
			}
			case (3):{
				audioRouteType = AUDIO_ROUTE_TYPE_3;
				break;
			}
			case (4):{
				audioRouteType = AUDIO_ROUTE_TYPE_4;
				break;
			}
			case (5):{
				audioRouteType = AUDIO_ROUTE_TYPE_5;
				break;
			}
			case (6):{
				audioRouteType = AUDIO_ROUTE_TYPE_6;
				break;
			}
		}
		return audioRouteType;
	}
	public String getRouteName () {
		return routeName;
	}
	
	/**
	 * Returns the resource text, not the constant name, so use name() for a stable identifier.
	 */
	@Override
	public String toString()	{
		return getRouteName();
	}
}
