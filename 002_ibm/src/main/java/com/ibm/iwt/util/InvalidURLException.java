/*
 * Checked exception FileURL throws for unparsable or non-file-scheme URL strings.
 */
package com.ibm.iwt.util;

public class InvalidURLException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidURLException() {
		super();
	}

	public InvalidURLException(String detail) {
		super(detail);
	}

}
