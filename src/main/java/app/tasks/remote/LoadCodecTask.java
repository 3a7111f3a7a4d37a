package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the default codec of a user, or of the domain when the user name is null.
 */
public class LoadCodecTask
		extends LoadCodecsTask<String, LoadCodecsTask.CodecResult>
{

	/** @return the default codec of the user, or of the domain when the name is null */
	static CodecResult loadDefault(WebServiceClient service, String userName) throws WebServiceException
	{
		return new CodecResult(userName == null
				? service.getDefaultTiePhoneContact()
				: service.getDefaultTiePhoneContactForUser(userName));
	}

	@Override
	protected CodecResult load(WebServiceClient service, String[] userName) throws WebServiceException
	{
		return loadDefault(service, userName[0]);
	}
}
