/*
 * Stand-in for the links model's exception (outside this product): a link that cannot be
 * resolved.
 */
package com.ibm.etools.linkscollection.linksmodel;

public class LinkException extends Exception {
	private static final long serialVersionUID = 1L;

	public LinkException(String message) {
		super(message);
	}
}
