package com.tormemex.reportitee.admin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.es.logging.CrashlyticsTree;
import com.tormemex.reportit.es.logging.FileLoggingTree;
import com.tormemex.reportit.es.logging.PriorityFilterTree;
import com.tormemex.reportit.webservice.ServerConfig;
import com.tormemex.reportit.webservice.WebServiceClient;

public class Application extends android.app.Application 
{
	private static Application instance;
	
	public static synchronized Application getInstance() 
	{
	   return instance;
	}

	public void showLogUploadNotification(boolean isUploading, boolean success)
	{
		// Get the system notification manager
		NotificationManager mNotifyMgr =
		        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		if (mNotifyMgr == null)
		{
			timber.log.Timber.w("NotificationManager was null, not sending any notification");
			return;
		}

		// Build the notification object with the content of the notification and the specifiers
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.information_channel_id));

		builder
			.setAutoCancel(true)
			.setWhen(System.currentTimeMillis());

		if (isUploading)
		{
			builder.setContentTitle(getString(R.string.uploading_logs_to_tormemex));
			builder.setSmallIcon(android.R.drawable.stat_sys_upload);
			builder.setOngoing(true);
		}
		else if (success)
		{
			builder.setContentTitle(getString(R.string.logs_uploaded_to_tormemex));
			builder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
		}
		else
		{
			builder.setContentTitle(getString(R.string.logs_upload_failed));
			builder.setSmallIcon(android.R.drawable.stat_sys_warning);
		}

		// Finishing is done by passing the built notification to the NotificationManager
		mNotifyMgr.notify((101), builder.build());

		timber.log.Timber.d("Log upload notification sent");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		instance = this;
		
		//set application context
		AppContext.initialize(this);
		
		//create and set the web service
		WebServiceClient client = new WebServiceClient("com.tormemex.reportitee.admin", ServerConfig.getServerHosts(), ServerConfig.isSecureConnection());
		AppContext.setWebService(client);

		// init the logging
		timber.log.Timber.plant(new PriorityFilterTree());
		timber.log.Timber.plant(new FileLoggingTree());
		timber.log.Timber.plant(new CrashlyticsTree());
		
		FileLoggingTree.init();
		
		//login the user if they were previously logged in	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isLoggedIn = prefs.getBoolean("LOGGED_IN", false);
		if (isLoggedIn)
		{
			client.setCredentials(prefs.getString("LastUserName", ""), prefs.getString("LastPassword", ""));
		}

		// Prepare the notification channel
		NotificationManager mNotifyMgr =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if (mNotifyMgr != null)
			{
				// Prepare the information notification channel
				NotificationChannel mChannel = new NotificationChannel(
						getString(R.string.information_channel_id),
						getString(R.string.notification_channel_information_name),
						NotificationManager.IMPORTANCE_DEFAULT);

				// Set up the notification channel
				mChannel.setSound(null, null);
				mChannel.setShowBadge(true);
				mChannel.setVibrationPattern(new long[]{0,0,0,0});
				mChannel.enableVibration(false);

				// Register the channel with the notification manager
				mNotifyMgr.createNotificationChannel(mChannel);
			}
		}
	}	
}
