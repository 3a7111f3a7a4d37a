package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads all the codecs the domain's users may be given: the domain's codecs.
 */
public class LoadAllCodecsTask
		extends LoadCodecsTask<Void, LoadCodecsTask.CodecListResult>
{

	@Override
	protected CodecListResult load(WebServiceClient service, Void[] params) throws WebServiceException
	{
		return new CodecListResult(service.getTiePhoneContacts());
	}
}
