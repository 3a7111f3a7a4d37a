/*
 * Static logging calls that pass each message and its format arguments straight to Timber at the
 * matching level; where output goes depends on the Timber trees planted.
 */
package util.logging;

import timber.log.Timber;

/**
 * The project's logger: a thin wrapper over Timber.
 */
public class Logger
{
	public static void debug(String message, Object... args)
	{
		Timber.d(message, args);
	}

	public static void info(String message, Object... args)
	{
		Timber.i(message, args);
	}

	public static void warn(String message, Object... args)
	{
		Timber.w(message, args);
	}

	public static void error(String message, Object... args)
	{
		Timber.e(message, args);
	}

	public static void error(Throwable t, String message, Object... args)
	{
		Timber.e(t, message, args);
	}

	/**
	 * Debug level, with no format arguments.
	 */
	public static void log(String message)
	{
		Timber.d(message);
	}

	public static void i(Throwable t, String message)
	{
		Timber.i(t, message);
	}
}
