package com.ibm.etools.webtools.server.internal;

/**
 * Tag names of the JSF core library, without prefix.
 */
public interface CoreTags {
	
	// Core Tag names
	String VIEW = "view"; //$NON-NLS-1$
	String SUBVIEW = "subview"; //$NON-NLS-1$
	String PARAMETER = "parameter"; //$NON-NLS-1$
	String FACET = "facet"; //$NON-NLS-1$
	String ATTRIBUTE = "attribute"; //$NON-NLS-1$
	String VALIDATOR = "validator"; //$NON-NLS-1$
	String EVENTHANDLER = "eventhandler"; //$NON-NLS-1$

}
