package com.ibm.etools.webtools.server.internal;

/**
 * A taglib directive of a page: its prefix and URI.
 */
public class TaglibDirective implements ITaglibDirective {
	private final String prefix;
	private final String uri;

	/**
	 * Both values are stored as given; null is accepted and returned unchanged.
	 */
	public TaglibDirective(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getURI() {
		return uri;
	}
}
