/*
 * A background task that sets a default tie-phone contact and port through the web service, either
 * in general or for a named user, then reports success or failure through AbstractProgressTask.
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

import timber.log.Timber;

import java.io.Serializable;

public class DefaultCodecTask extends AbstractProgressTask<TaskActivity, DefaultCodecTask.DefaultCodecParams, Void, DefaultCodecTask.DefaultCodecResult> {

    @Override
    protected DefaultCodecResult doInBackground(DefaultCodecParams... contacts) {
        Timber.v("Task started.");
        TiePhoneClient client = AppContext.getWebService();
        try {
            // Only the first parameter object is used. A null name selects the general call, and a
            // null codec sends a null id.
            return new DefaultCodecResult(contacts[0].name == null ?
                    client.setDefaultTiePhoneContact(contacts[0].codec == null ? null : contacts[0].codec.getId(), contacts[0].port)
                    : client.setDefaultTiePhoneContactForUser(contacts[0].name, contacts[0].codec == null ? null : contacts[0].codec.getId(), contacts[0].port));
        } catch (WebServiceException e) {
            // A web-service error is logged and null is returned, which onPostExecute treats as
            // failure.
            Timber.w(e,"Error updating default codec.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(DefaultCodecTask.DefaultCodecResult result) {
        // Success means only that a result came back; it drives both the dismissed flag and the
        // message.
        dismissed = result != null;
        message = Application.getInstance().getString(dismissed ? R.string.success_saving : R.string.error_saving);
        Timber.v("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }

    /**
     * name picks the per-user call when non-null; codec and port are passed to the service call.
     */
    public static class DefaultCodecParams {
        public String name;
        TiePhoneContact codec;
        Integer port;

        public DefaultCodecParams(String name, TiePhoneContact codec, Integer port) {
            this.name = name; this.codec = codec; this.port = port;
        }
    }

    public static class DefaultCodecResult implements Serializable {
        private TiePhoneContact codec;

        public DefaultCodecResult(TiePhoneContact codec) {
            this.codec = codec;
        }

        public TiePhoneContact getCodec() {
            return codec;
        }
    }
}
