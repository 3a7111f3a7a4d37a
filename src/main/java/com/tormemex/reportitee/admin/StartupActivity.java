/*
 * Splash activity that can switch the server type from a tieserver view link, then refreshes the
 * app's registration with the web service off the main thread before opening the main menu.
 * onCreate handles the link, onStart launches initTask guarded by isLoading, and onPostExecute
 * finishes this activity and starts MainMenuActivity.
 */
package com.tormemex.reportitee.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import app.model.AppInfo;
import app.model.DeviceInfo;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.ServerConfig;
import com.tormemex.reportit.webservice.ServerType;
import com.tormemex.reportit.webservice.WebServiceClient;

import java.util.List;

public class StartupActivity extends Activity 
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//display splash screen
		setContentView(R.layout.splash);
		
		//switch server type
		Intent intent = getIntent();
		if (intent != null && intent.getAction() != null)
		{
			String action = intent.getAction();
			
			switch (action) {
          case Intent.ACTION_VIEW:
            Uri u = intent.getData();
            if (u != null) {
              List<String> list = u.getPathSegments();
              String scheme = u.getScheme();
              int segments = list.size();
              // Only a tieserver link with exactly one path segment is considered; other actions
              // or links leave the server type unchanged.
              if ("tieserver".equals(scheme) && segments == 1) {
                String mode = list.get(0);
                // A segment must start with mode;appScheme=, and the rest after those 15
                // characters is the mode, e.g. mode;appScheme=abc gives abc; an empty remainder
                // falls back to the server_type string resource.
                if (mode.indexOf("mode;appScheme=") == 0) {
                  mode = mode.substring(15, mode.length());
									if ("".equals(mode))
									{
										mode = AppContext.getString(R.string.server_type);
									}
                  ServerType type = ServerType.fromCode(mode);
                  timber.log.Timber.i("Changing server type to %s", type.name());
                  ServerConfig.setServerType(type);
                }
              }
            }
            break;
        }
		}
	}
	
	protected void onStart() 
	{
		super.onStart();

		if (!this.isLoading)
		{
			this.isLoading = true;
			// isLoading stops a later onStart from calling execute again while the task is still
			// running; an AsyncTask throws if executed twice.
			this.initTask.execute();
		}
	}

	public boolean isLoading = false;
	
	AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>()
	{

		@Override
		protected Void doInBackground(Void... params) 
		{
			WebServiceClient client = AppContext.getWebService();			
			Context context = StartupActivity.this;
			
			// Refresh Application data
			PackageInfo info = null;
			
			try
			{
				// A missing package info is only logged; info stays null, which forces the update
				// below.
				info = context.getPackageManager().getPackageInfo(getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				timber.log.Timber.w("Unable to find packageInfo for " + getPackageName());
			}
			
			AppInfo application = client.getApplication(context);
			
			// Stored application info is refreshed when none is stored, package info is missing,
			// or the stored build differs from versionCode, e.g. versionCode 42 against build
			// "41"; the application is then reread so the device check uses fresh data.
			if (application == null || 
				info == null || 
				!String.valueOf(info.versionCode).equals(application.getBuild()))
			{
				//if we get a null application or an invalid application then call update
				client.updateApplicationInfo(context);
				application = client.getApplication(context);
			}
			
			// Registration is updated when the application is still null or its stored device
			// differs from a DeviceInfo built from this context.
			if (application == null || !new DeviceInfo(context).equals(application.getDevice()))
			{
				client.updateRegistration(context);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			//finish the activity and display the main activity
			StartupActivity.this.finish();
			// Finishing before starting the main menu drops the splash from the back stack, so
			// Back from the main menu does not return here.
			Intent mainMenuActivity = new Intent(StartupActivity.this, MainMenuActivity.class);
			StartupActivity.this.startActivity(mainMenuActivity);

			isLoading = false;
		}		
	};
}
