/*
 * Gives two kinds of logging helper. logVerbose and logError write to the Android log under a
 * fixed tag, only while enabled is set. They prefix each message with the calling class, method
 * and line, taken from the current stack trace. The tag-taking methods and the default-tag methods
 * all hand off to printLog, whose body is empty.
 */
package com.telteren.core.utils;

import android.util.Log;

/**
 * This <tt>DebugLog</tt> class represents debugging log
 *
 */
public class DebugLog {

	private static boolean enabled;
	
	private static final String DEFAULT_LOG_TAG = "CoreLogger";
	
	public static void logVerbose(String message) {
		
		if (enabled) {
			
			Log.v(DEFAULT_LOG_TAG,
					buildCallerPrefix()
					+ message);
		}
	}
	
	public static void logErrorWithTag(String tag, String message) {
		
		printLog(Log.ERROR, tag, message);
	}
	
	// output through this path is switched off
	private static void printLog(int priority, String tag, String message) {
	}
	
	/**
	 * Builds text such as "[ApiCallback.onResponse() At 42]: ". Each of the three getters walks
	 * the stack again.
	 */
	private static String buildCallerPrefix() {
		
		return "[" 
					+ getCallerClassName() 
					+ "." 
					+ getCallerMethodName() 
					+ "()"
					+ " At " 
					+ getCallerLineNumber() 
					+ "]: ";
	}

    public static void logError(String message) {

        if (enabled) {

            Log.e(DEFAULT_LOG_TAG,
                    buildCallerPrefix()
                    + message);
        }
    }

    public static void logDebugWithDefaultTag(String message) {

        printLog(Log.DEBUG, DEFAULT_LOG_TAG, message);
    }

    public static void logErrorWithDefaultTag(String message) {

	    printLog(Log.ERROR, DEFAULT_LOG_TAG, message);
    }

    private static String getCallerClassName() {

		// Index 5 skips the stack walk itself, this getter, buildCallerPrefix and logVerbose or
		// logError, landing on their caller. Calling these getters from any other depth names a
		// different frame.
		String callerClassName = Thread.currentThread().getStackTrace()[5].getFileName();

		// strip the ".java" extension
		return callerClassName.substring(0, callerClassName.length() - 5);
	}

	private static String getCallerMethodName() {

		return Thread.currentThread().getStackTrace()[5].getMethodName();
	}

	private static int getCallerLineNumber() {

		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}

	public static void logDebugWithTag(String tag, String message) {
		
		printLog(Log.DEBUG, tag, message);
	}
}
