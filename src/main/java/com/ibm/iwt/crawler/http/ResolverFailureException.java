package com.ibm.iwt.crawler.http;

/**
 * Exception reporting that the host name of a request could not be resolved.
 */
public class ResolverFailureException extends Exception {

	/**
	 * Carries no message or cause; the exception type alone reports the failure.
	 */
	public ResolverFailureException() {
		super();
	}
}
