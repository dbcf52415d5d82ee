package com.ibm.etools.webtools.filetransfer.wizards.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Message holder for the file transfer wizards; each public static String field is filled by NLS
 * from the key of the same name.
 */
public final class ResourceHandler extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.etools.webtools.filetransfer.wizards.nls.filetransfer"; //$NON-NLS-1$

	static {
		NLS.initializeMessages(BUNDLE_NAME, ResourceHandler.class);
	}

	private ResourceHandler() {
	}

	public static String _28concat_ERROR_;
}
