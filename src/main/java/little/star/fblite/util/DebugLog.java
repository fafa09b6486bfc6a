/*
 * Writes messages to the Android log under one fixed tag, prefixing each with the calling method's
 * file, line number and method name, read from a fresh stack trace.
 */
package little.star.fblite.util;

import android.util.Log;

public class DebugLog
{
	public static void logDebug(String log)
	{
		// Index 0 is this method itself, so index 1 is the code that called it.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String logtag = "[" + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":" + ste[1].getMethodName() + "()]";
		Log.d("LAMPARD", logtag + log);
	}

	public static void logError(String log)
	{
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String logtag = "[" + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":" + ste[1].getMethodName() + "()]";
		Log.e("LAMPARD", logtag + log);
	}
}
