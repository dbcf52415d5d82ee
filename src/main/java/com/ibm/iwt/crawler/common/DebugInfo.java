/*
 * Logs messages through WTLogger, each prefixed with the traced object's class name and, if given,
 * a method name. traceOut logs a message only when its level is at most noiseLevel, so by default
 * only VERY_IMPORTANT_TRACE passes; setting the system property debug to any value lets every
 * level through. errorOut appends one stack-trace line, and warningOut logs nothing while
 * showWorning is false.
 */
package com.ibm.iwt.crawler.common;

import com.ibm.iwt.webtools.WTLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Syntacs: new DebugInfo(this, "mehtod()").traceOut("Debugging info.");
 */
public class DebugInfo {

	public static final int VERY_IMPORTANT_TRACE = 1;
	public static final int INPORTANT_TRACE = 5;
	public static final int NOISE_TRACE = 10;
	
	final boolean showWorning = false; 
	final boolean showError = true; 
	
	int noiseLevel = VERY_IMPORTANT_TRACE; // Change this level wilst debugging.
	protected int stackDepth = 8;
	private String prefix = null;
	
	public DebugInfo(Object iWantTracing) {
		this(iWantTracing, null);
	}


	public DebugInfo(Object iWantTracing, String forMethodNamed) {
		super();
		createPrefix(iWantTracing, forMethodNamed);
		if(System.getProperty("debug") != null)
			noiseLevel = NOISE_TRACE;	// More noise.
	}

	private void createPrefix(Object iWantTracing, String forMethodNamed) {
		// iWantTracing must be non-null; getClass on null throws NullPointerException.
		Class iAmBeingTraced = iWantTracing.getClass();
		if(iAmBeingTraced != null) {
			String myTracedName = iAmBeingTraced.getName();
			if(forMethodNamed == null)
				prefix = new String(myTracedName + ": ");
			else
				prefix = new String(myTracedName + "::" + forMethodNamed + " - ");
		}
		// If we can't figure out the class name...
		else
			prefix = "???? : " ;
		return;
	}
		
	public void errorOut(String theErrorMessage) {
		if(showError)
			WTLogger.log(prefix + theErrorMessage + "\n" + stackInfo() + "\n" );
		return;
	}
		
	// Returns the stack trace line stackDepth frames up from a freshly created exception.
	protected String stackInfo() {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		Exception exception = new Exception();
		exception.fillInStackTrace();
		exception.printStackTrace(pw);
		
		int positionOfStartOfLineToReturn = 0, positionOfEndOfLineToReturn = 0;
		
		String exceptionStackTrace = sw.toString();
		int toCalledErrorTraceIndex = stackDepth + 3;
		while(toCalledErrorTraceIndex > 0) {
			positionOfStartOfLineToReturn = positionOfEndOfLineToReturn;
			// Step past the indexed character
			positionOfEndOfLineToReturn = exceptionStackTrace.indexOf('\n',positionOfStartOfLineToReturn + 1);
			toCalledErrorTraceIndex--;
		}
	
		return exceptionStackTrace.substring(positionOfStartOfLineToReturn + 1 , positionOfEndOfLineToReturn - 1);
	}
	
	public void traceOut(String theTraceInfo) {
		traceOut(theTraceInfo, NOISE_TRACE);
	}
	
	public void traceOut(String theTraceInfo, int thisTraceLevel) {
		if(noiseLevel >= thisTraceLevel)
			WTLogger.log(prefix + theTraceInfo);
		return;
	}

	// If warnings are shown, output the warning.
	public void warningOut(String theWarningInfo) {
		if(showWorning)
			WTLogger.log(prefix + theWarningInfo + "\n" + stackInfo() + "\n" );
		return;
	}
		
}
