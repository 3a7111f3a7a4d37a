package app.tasks.remote;

import app.model.TiePhoneContact;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

import java.util.ArrayList;

/**
 * Loads the codecs a user is authorised to use; the parameter is the user name.
 */
public class LoadAuthorisedCodecsTask
		extends LoadCodecsTask<String, LoadAuthorisedCodecsTask.AuthorisedCodecsResult>
{

	public static class AuthorisedCodecsResult extends CodecListResult
	{
		public AuthorisedCodecsResult(ArrayList<TiePhoneContact> codecs)
		{
			super(codecs);
		}
	}

	@Override
	protected AuthorisedCodecsResult load(WebServiceClient service, String[] userName) throws WebServiceException
	{
		return new AuthorisedCodecsResult(service.getTiePhoneContactsForUser(userName[0]));
	}
}
