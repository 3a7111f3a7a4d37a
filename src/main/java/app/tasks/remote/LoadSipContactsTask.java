package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the SIP contacts a user may call; the parameter is the user name.
 */
public class LoadSipContactsTask
		extends LoadSipTask<String, LoadSipTask.SipContactListResult>
{

	@Override
	protected SipContactListResult load(WebServiceClient service, String[] userName) throws WebServiceException
	{
		return new SipContactListResult(service.getSIPContactsForUser(userName[0]));
	}
}
