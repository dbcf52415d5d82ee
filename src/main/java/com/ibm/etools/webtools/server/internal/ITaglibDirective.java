/*
 * Read-only view of one taglib directive: its prefix and URI.
 */
package com.ibm.etools.webtools.server.internal;

public interface ITaglibDirective {
	
	public String getPrefix();
	
	public String getURI();
}
