package com.ibm.iwt.examples.util;

/**
 * Image paths used by the web examples wizard.
 */
public class ExamplesConstants {
	
	// Images
	public static final String EXAMPLES_WIZ_IMAGE = "icons/full/wizban/newwebex_wiz.gif"; //$NON-NLS-1$
	/**
	 * Both paths are resolved against the web tools plug-in's install location by the wizard, not
	 * against this plug-in.
	 */
	public static final String EXAMPLES_WIZ_ICON = "icons/full/ctool16/newwebex_wiz.gif"; //$NON-NLS-1$
}
