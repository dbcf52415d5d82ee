package com.ibm.itp.wt.nature;

import org.eclipse.core.resources.IFile;

/**
 * The web.xml model of a J2EE web module, handed out by J2EEWebNatureRuntime to its readers.
 */
public class WebEditModel {
	private final IFile webXml;
	int readers;

	WebEditModel(IFile webXml) {
		this.webXml = webXml;
	}
}
