/*
 * Stand-in for the deployment descriptor's taglib reference, outside this product.
 */
package com.ibm.etools.webapplication;

public class TagLibRef {
	private final String uri;
	private final String location;

	TagLibRef(String uri, String location) {
		this.uri = uri;
		this.location = location;
	}

	public String getTaglibURI() {
		return uri;
	}

	public String getTaglibLocation() {
		return location;
	}
}
