package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the default SIP contact of a user, or of the domain when the user name is null.
 */
public class LoadDefaultSipContactTask
		extends LoadSipTask<String, LoadSipTask.DefaultContactResult>
{

	@Override
	protected DefaultContactResult load(WebServiceClient service, String[] userName) throws WebServiceException
	{
		return new DefaultContactResult(userName[0] == null
				? service.getDefaultSIPContact()
				: service.getDefaultSIPContactForUser(userName[0]));
	}
}
