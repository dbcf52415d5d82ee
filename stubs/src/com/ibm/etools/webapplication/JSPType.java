/*
 * Stand-in for the deployment descriptor's jsp-file kind, outside this product.
 */
package com.ibm.etools.webapplication;

public class JSPType extends WebType {
	private final String jspFile;

	JSPType(String jspFile) {
		this.jspFile = jspFile;
	}

	public String getJspFile() {
		return jspFile;
	}
}
