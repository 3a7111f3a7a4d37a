/*
 * Fetches the domain's codecs in LoadTask's background step and wraps the list in a
 * CodecListResult; it reads no parameters.
 */
package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the domain's codecs.
 */
public class LoadCodecListTask
		extends LoadCodecsTask<Void, LoadCodecsTask.CodecListResult>
{

	@Override
	protected CodecListResult load(WebServiceClient service, Void[] params) throws WebServiceException
	{
		return new CodecListResult(service.getTiePhoneContacts());
	}
}
