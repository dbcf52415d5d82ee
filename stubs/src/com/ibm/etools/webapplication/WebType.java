/*
 * Stand-in for the deployment descriptor's servlet kind, outside this product.
 */
package com.ibm.etools.webapplication;

public abstract class WebType {
	public boolean isServletType() {
		return this instanceof ServletType;
	}

	public boolean isJspType() {
		return this instanceof JSPType;
	}
}
