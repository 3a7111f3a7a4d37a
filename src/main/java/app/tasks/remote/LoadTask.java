package app.tasks.remote;

import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

import timber.log.Timber;

/**
 * Reads from the web service: the tasks of this package say what, and keep the result.
 */
public abstract class LoadTask<Params, Result>
		extends AbstractProgressTask<TaskActivity, Params, Void, Result>
{

	/** @return the result of the web service call, for the task's parameters */
	protected abstract Result load(WebServiceClient service, Params[] params) throws WebServiceException;

	@Override
	public Boolean isPersistent()
	{
		return true;
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		try
		{
			return load(AppContext.getWebService(), params);
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception loading %s", getClass().getSimpleName());
			message = AppContext.getString(R.string.unknown_network_error);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		dismissed = result != null;
		super.onPostExecute(result);
	}
}
