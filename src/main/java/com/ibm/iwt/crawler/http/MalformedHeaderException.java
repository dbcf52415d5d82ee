package com.ibm.iwt.crawler.http;

/**
 * Exception reporting that the header line being currently parsed
 * is malformed.
 */
public class MalformedHeaderException extends Exception {

	/**
	 * Created with the detail message shown when the failure is logged.
	 */
	public MalformedHeaderException(String string) {
		super(string);
	}

}
