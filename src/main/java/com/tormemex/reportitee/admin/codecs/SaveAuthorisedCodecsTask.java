/*
 * Collects the contact ids and all end point ids from the first save request, sends them with the
 * username in one web service call on a background thread, then records success and picks a
 * success or error message before handing back to the base class.
 */
package com.tormemex.reportitee.admin.codecs;

import app.model.TiePhoneContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.TiePhoneClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that saves the codecs a user is authorised to use.
 */
class SaveAuthorisedCodecsTask extends AbstractProgressTask<TaskActivity, SaveAuthorisedCodecsTask.SaveRequest, Void, Boolean>
{
  /**
   * Only the first request passed to the task is read.
   */
  public static class SaveRequest
  {
    private ArrayList<TiePhoneContact> codecContacts;
    private String username;

    public SaveRequest(ArrayList<TiePhoneContact> codecContacts, String username)
    {
      this.codecContacts = codecContacts;
      this.username = username;
    }
  }


  @Override
  public Boolean getResult()
  {
    // The flag is set in onPostExecute, so it is meaningful only after the task has finished.
    return dismissed;
  }

  /** Update the authorised codecs for this user. */
  @Override
  protected Boolean doInBackground(SaveRequest... codecs)
  {
    // This stays false if the call throws a WebServiceException, which is logged instead of
    // rethrown.
    boolean success = false;
    try
    {
      Logger.debug("Task started.");

      TiePhoneClient webService = AppContext.getWebService();
      List<Integer> authorizedContactIds = new ArrayList<>();
      List<Integer> authorizedEndPointIds = new ArrayList<>();

      // Authorise each contact together with all of its end points.
      for (TiePhoneContact codec : codecs[0].codecContacts)
      {
        // End point ids from every contact go into one flat list, so two contacts with 2 and 3 end
        // points give 2 contact ids and 5 end point ids.
        authorizedContactIds.add(codec.getId());
        authorizedEndPointIds.addAll(codec.getAllEndpointIds());
      }

      webService.setTiePhoneContactsEndPointsAuthorizationForUser(codecs[0].username, authorizedContactIds, authorizedEndPointIds);

      success = true;
    }
    catch (WebServiceException ex)
    {
      Logger.error(ex, "Exception setting authorised user codecs");
    }

    return success;
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    // Set before the super call so the base class sees the outcome and message.
    dismissed = result;
    message = Application.getInstance()
                         .getString(dismissed ? R.string.success_saving : R.string.error_saving);
    Logger.debug("Task finished. Success: %b.", dismissed);
    super.onPostExecute(result);
  }
}
