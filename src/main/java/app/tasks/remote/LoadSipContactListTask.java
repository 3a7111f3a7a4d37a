/*
 * Fetches the domain's SIP contacts in LoadTask's background step and wraps the list in a
 * SipContactListResult; it reads no parameters.
 */
package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the domain's SIP contacts.
 */
public class LoadSipContactListTask
		extends LoadSipTask<Void, LoadSipTask.SipContactListResult>
{

	@Override
	protected SipContactListResult load(WebServiceClient service, Void[] params) throws WebServiceException
	{
		return new SipContactListResult(service.getSIPContacts());
	}
}
