/*
 * Stand-in for the web.xml model's taglib element (outside this product).
 */
package com.ibm.etools.webapplication;

public class TagLibRef {
	private final String uri;
	private final String location;

	public TagLibRef(String uri, String location) {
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
