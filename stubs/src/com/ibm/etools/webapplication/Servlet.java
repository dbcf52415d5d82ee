/*
 * Stand-in for the deployment descriptor's servlet, outside this product.
 */
package com.ibm.etools.webapplication;

public class Servlet {
	private final WebType webType;

	Servlet(WebType webType) {
		this.webType = webType;
	}

	/** A ServletType for a servlet class, a JSPType for a jsp-file. */
	public WebType getWebType() {
		return webType;
	}
}
