/*
 * Plain stand-in for Firebase Crashlytics (served by no registry usable here, and its service
 * needs Google project keys that can't be had): CrashlyticsTree's messages and exceptions are
 * accepted and dropped; the app's own log file (FileLoggingTree) keeps them.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}

	public void log(String message)
	{
	}

	public void recordException(Throwable throwable)
	{
	}
}
