/*
 * Lists two audio modes that pair a string-resource code with a fixed name, and finds a mode by
 * name through a linear search of the constants.
 */
package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

public enum AudioMode {
	MUSIC(StringResources.MUSIC, "MUSIC"),
	OPUS(StringResources.OPUS, "OPUS");
			
	private final int code;
	private final String name;
	
    AudioMode(int code, String name) {
        this.code = code;
        this.name = name;
        AppContext.getString(code);
    }

    public static AudioMode fromName(String name)
    {
    	for (AudioMode mode: values())
    	{
    		// Matching is exact and case-sensitive, so a null or unknown name returns null.
    		if (mode.name.equals(name))
    		{
    			return mode;
    		}
    	}
    	return null;
    }

    public String getName()
    {
    	return name;
    }

    public int getCode()
    {
    	return code;
    }
}
