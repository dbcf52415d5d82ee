package com.ibm.etools.webtools.server.internal;

/**
 * Established constants to centralize use of taglibs that we know are
 * important to JSF development. <br>
 * Unless otherwise indicated, we will assume that all implemenations of these
 * taglibs, uri's, prefixes, etc. will not deviate from the constants
 * established here. This allows us to avoid having to go through some other
 * llocated initialization phase.
 * 
 */
public interface JsfTaglibs
{

	// URI constants
	//
	String URI_CORE = "http://java.sun.com/jsf/core"; //$NON-NLS-1$

	/**
	 * Prefixes below are the conventional ones for the matching URIs above; documents may use
	 * others.
	 */
	String URI_HTML = "http://java.sun.com/jsf/html"; //$NON-NLS-1$

	String URI_EVENTS = "http://www.ibm.com/jsf/pagecode"; //$NON-NLS-1$

	String URI_EXTENDED = "http://www.ibm.com/jsf/html_extended"; //$NON-NLS-1$

	// URI Prefix constants
	//
	String PREFIX_CORE = "f"; //$NON-NLS-1$

	String PREFIX_HTML = "h"; //$NON-NLS-1$

	String PREFIX_EVENTS = "e"; //$NON-NLS-1$

	String PREFIX_EXTENDED = "hx"; //$NON-NLS-1$

}
