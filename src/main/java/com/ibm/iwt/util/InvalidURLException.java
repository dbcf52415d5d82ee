package com.ibm.iwt.util;

/**
 * Something was wrong with the URL structure.
 */
public class InvalidURLException extends Exception {
	/**
	 * Thrown by FileURL when the scheme is not "file".
	 */
	public InvalidURLException() {
		super();
	}

	public InvalidURLException(String message) {
		super(message);
	}
}
