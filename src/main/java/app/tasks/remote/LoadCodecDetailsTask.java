package app.tasks.remote;

import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;

/**
 * Loads the default codec of a user, or of the domain when the user name is null, for its id.
 */
public class LoadCodecDetailsTask
		extends LoadCodecsTask<String, LoadCodecsTask.CodecResult>
{

	@Override
	protected CodecResult load(WebServiceClient service, String[] userName) throws WebServiceException
	{
		return LoadCodecTask.loadDefault(service, userName[0]);
	}
}
