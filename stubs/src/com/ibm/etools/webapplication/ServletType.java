/*
 * Stand-in for the deployment descriptor's servlet class kind, outside this product.
 */
package com.ibm.etools.webapplication;

public class ServletType extends WebType {
	private final String className;

	ServletType(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
