package com.ibm.iwt.crawler.http;

/**
 * Exception reporting that the status line being currently parsed
 * is malformed.
 */
public class MalformedStatusLineException extends Exception {

	/**
	 * Created with the detail message shown when the failure is logged.
	 */
	public MalformedStatusLineException(String s) {
		super(s);
	}

}
